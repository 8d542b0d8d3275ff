/*
 * Serves as an AdMob custom-event interstitial that hands all work to the panel object held by
 * IGT_Ad_IntsData. On request it gives the listener and the server parameter to the panel object
 * and reports no fill when there is no panel or no connection. It then branches on the panel type
 * from a(), calling h() or i() depending on a(type). Showing calls b() and then f(). The lifecycle
 * callbacks are empty.
 */
package com.ralrozo.an.adlibrary3;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.ralrozo.an.adlibrary2.IGT_Ad_IntsData;

/**
 * When Admob panel ads are going to show, it will jump to here and decide which panel to show.
 */
public class IGT_Ad_IntsPanelManager implements CustomEventInterstitial
{
    /**
     * Values 1 and 2, compared against the panel object's a() result to choose a branch.
     */
    public static int PanelType_Top = 1;
    public static int PanelType_Bottom = 2;

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String serverParameter, MediationAdRequest adMobAdRequest, Bundle customEventExtra)
    {
        System.out.println("Adscustom igtadtest PanelAdReached V3 serverparams = " + serverParameter);

        // Skipped when there is no panel object; the failure below then goes to the listener
        // directly.
        if (IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3() != null)
            IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().a(listener);

        // The listener has already been handed over when the panel exists but hasInternetConn() is
        // false, and the request still ends here with ERROR_CODE_NO_FILL.
        if (IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3() == null || !IGT_Ad_IntsData.getIntsDataObj().hasInternetConn())
        {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            return;
        }

        // A null serverParameter skips this and falls through to the final else, which calls i().
        if (serverParameter != null)
        {
            IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().a(serverParameter);
        }

        // If a() is 2 and a(2) is true, h() is called, and if a(2) is false, i() is called; type 1
        // is handled the same way, and any other value calls i().
        if (serverParameter != null && IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().a() == PanelType_Bottom)
        {
            if (IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().a(PanelType_Bottom))
            {
                System.out.println("Adscustom notify to admob bottom received");
                IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().h();
            }
            else
            {
                IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().i();
            }
        }
        else if (serverParameter != null && IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().a() == PanelType_Top)
        {

            if (IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().a(PanelType_Top))
            {
                System.out.println("Adscustom notify to admob top received");
                IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().h();
            }
            else
            {
                IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().i();
            }
        }
        else
        {
            IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().i();
        }

    }


    /**
     * Does nothing when there is no panel object.
     */
    @Override
    public void showInterstitial()
    {
        if (IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3() != null)
        {
            IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().b();
            IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().f();
            System.out.println("Adscustom igtadtest PanelAdShownType v3 = " + IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().a());
        }
    }


    @Override
    public void onDestroy()
    {
    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onResume()
    {
    }
}
