/*
 * Adapts a shared panel object to the mediation custom-event interstitial interface, getting that
 * panel each time from the IGT_Ad_IntsData singleton. A request uses the label to pick the top or
 * bottom panel, stores the server parameter as that panel's ad id, and reports loaded or failed
 * through the panel, which holds the listener. Showing prepares the panel and then shows it.
 */
package com.ralrozo.an.adlibrary2;

import android.app.Activity;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

public class IGT_Ad_IntsPanelManager implements CustomEventInterstitial {

    /**
     * Panel type codes passed to setPanelAdId and isPanelReady: 1 is top, 2 is bottom.
     */
    public static int PanelType_Top = 1;
    public static int PanelType_Bottom = 2;

    @Override
    public void requestInterstitialAd(CustomEventInterstitialListener listerener, Activity activity, String label,String serverParameter, MediationAdRequest mediationAdRequest, Object extras) {
        // The listener is stored first so that every notifyFailed or notifyLoaded below reaches
        // the listener for this request. With no panel object, the failure goes to it directly.
        if(IGT_Ad_IntsData.getIntsDataObj().getPanelDataObj()!=null)
            IGT_Ad_IntsData.getIntsDataObj().getPanelDataObj().setListener(listerener);

        // Returning here keeps the panel calls below from running on a null panel or without a
        // connection.
        if(IGT_Ad_IntsData.getIntsDataObj().getPanelDataObj()==null||!IGT_Ad_IntsData.getIntsDataObj().hasInternetConn()) {
            listerener.onFailedToReceiveAd();
            return;
        }

        // The label is matched ignoring case, so "CrossPanelBottom" selects the bottom panel; a
        // null server parameter or any other label falls through to notifyFailed.
        if (serverParameter!=null && label.equalsIgnoreCase("crosspanelbottom")) {
            IGT_Ad_IntsData.getIntsDataObj().getPanelDataObj().setPanelAdId(PanelType_Bottom, serverParameter);
            if (IGT_Ad_IntsData.getIntsDataObj().getPanelDataObj().isPanelReady(PanelType_Bottom))
                IGT_Ad_IntsData.getIntsDataObj().getPanelDataObj().notifyLoaded();
            else IGT_Ad_IntsData.getIntsDataObj().getPanelDataObj().notifyFailed();
        } else if (serverParameter!=null && label.equalsIgnoreCase("crosspaneltop")) {
            IGT_Ad_IntsData.getIntsDataObj().getPanelDataObj().setPanelAdId(PanelType_Top, serverParameter);
            if (IGT_Ad_IntsData.getIntsDataObj().getPanelDataObj().isPanelReady(PanelType_Top))
                IGT_Ad_IntsData.getIntsDataObj().getPanelDataObj().notifyLoaded();
            else IGT_Ad_IntsData.getIntsDataObj().getPanelDataObj().notifyFailed();
        } else IGT_Ad_IntsData.getIntsDataObj().getPanelDataObj().notifyFailed();
    }

    @Override
    public void showInterstitial() {
        if(IGT_Ad_IntsData.getIntsDataObj().getPanelDataObj()!=null)
        {
            // prepare always runs before show, and neither runs when there is no panel object.
            IGT_Ad_IntsData.getIntsDataObj().getPanelDataObj().prepare();
            IGT_Ad_IntsData.getIntsDataObj().getPanelDataObj().show();
        }
    }

    @Override
    public void destroy() {

    }
}
