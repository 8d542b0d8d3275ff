/*
 * Static entry points that forward an app's ad setup, lifecycle and display calls to two shared
 * singletons: the banner manager and the interstitial data object. Most calls first check that the
 * singleton exists and that the device is on API 9 or above, so calls made before initialisation
 * do nothing. The ad-removal flags should be set through ad_all_InitialInAppStatus before
 * ad_ban_init, because banner setup reads them. ad_ints_init must run before ad_panelints_initV3.
 */
package com.ralrozo.an.adlibrary2;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdView;

public class Ad_Handler {

	static public void ad_ban_init(Activity act, String sugSmall_BanID,
			int screenWidth, int screenHeight)
	{
		// All three banner sizes share the one unit ID passed in, so the size chosen by screen
		// width never changes which unit is requested.
		String sugMedium_BanID = sugSmall_BanID;
		String sugLarge_BanID = sugSmall_BanID;
		/** Banners setup */
		if (IGT_Ad_IntsData.isOnOrAboveApi9()) {
			IGT_Ad_BannerManger.createBannerObj(act);
			IGT_Ad_BannerManger.getBannerObj().infoAdMobMediation(act,
					sugSmall_BanID, sugMedium_BanID, sugLarge_BanID,
					screenWidth, screenHeight);
		}
	}

	static public void ad_ints_init(Context context, String sugAdMob_ad_unit_id_ints,
			String sugAdColony_appID, String sugAdColony_intsZoneID,
			String sugAdColony_videoZoneID, String SugURLtxt)
	{
		IGT_Ad_IntsDataHelper.uri = SugURLtxt;
		IGT_Ad_IntsData.createIntsDataObj(context);
		if (IGT_Ad_IntsData.isOnOrAboveApi9())
		{
			IGT_Ad_IntsData.getIntsDataObj().infoAdMobMedInts(context, 
					sugAdMob_ad_unit_id_ints, sugAdColony_appID,
					sugAdColony_intsZoneID, sugAdColony_videoZoneID);
		}
	}

	/**
	 * Precondition: ad_ints_init must already have created the interstitial object, because it is
	 * dereferenced here without a null check.
	 */
	static public void ad_panelints_initV3(final Context context, final int panelId,
			RelativeLayout masterLayout, String szVideoTube_appId) {

		IGT_Ad_IntsData.getIntsDataObj().createPanelobjV3(context, panelId,
				masterLayout, szVideoTube_appId);
	}

	static public void ad_ban_displayAd() {

		if (IGT_Ad_BannerManger.getBannerObj() != null)
			if (IGT_Ad_IntsData.isOnOrAboveApi9())
				IGT_Ad_BannerManger.getBannerObj().requestAd();
	}

	static public void ad_ban_showAdView() {

		if (IGT_Ad_BannerManger.getBannerObj() != null)
			if (IGT_Ad_IntsData.isOnOrAboveApi9())
				IGT_Ad_BannerManger.getBannerObj().showAd();
	}

	static public void ad_ban_hideAdView() {

		if (IGT_Ad_BannerManger.getBannerObj() != null)
		{
			if (IGT_Ad_IntsData.isOnOrAboveApi9())
				IGT_Ad_BannerManger.getBannerObj().hideAd();
		}
	}

	static public void ad_ints_displayAd() {

		// Interstitials are not shown while the panel is on screen
		if(IGT_Ad_IntsData.getIntsDataObj() == null || IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3() == null
				|| !IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().bIsPanelShown)
		{
			// This check is still needed because the outer condition is also true when the object
			// is null.
			if (IGT_Ad_IntsData.getIntsDataObj() != null)
				if (IGT_Ad_IntsData.isOnOrAboveApi9())
					IGT_Ad_IntsData.getIntsDataObj().showOrLoadIntsByHandler();
		}
	}

	static public void ad_all_InitialInAppStatus(boolean bInAppRemovedAd) {

		if (bInAppRemovedAd)
		{
			// The chained assignment keeps the banner and interstitial flags equal. For example,
			// passing true clears both, so ad_ban_getAdView returns null and banner loads are
			// skipped.
			IGT_Ad_BannerManger.bShowBannerAd = IGT_Ad_IntsData.bShowIntsAd = false;
		}
		else
		{
			IGT_Ad_BannerManger.bShowBannerAd = IGT_Ad_IntsData.bShowIntsAd = true;
		}
	}

	static public void ad_all_onStart(Context context)
	{
		if(IGT_Ad_IntsData.getIntsDataObj() != null)
			if(IGT_Ad_IntsData.isOnOrAboveApi9())
				IGT_Ad_IntsData.getIntsDataObj().ad_Ints_OnStart(context);
	}

	static public void ad_all_onStop(Context context)
	{
		if(IGT_Ad_IntsData.getIntsDataObj() != null)
			if(IGT_Ad_IntsData.isOnOrAboveApi9())
				IGT_Ad_IntsData.getIntsDataObj().ad_Ints_OnStop(context);
	}

	static public void ad_all_onPause(Context context)
	{
		if (IGT_Ad_BannerManger.getBannerObj() != null) {
			if (IGT_Ad_IntsData.isOnOrAboveApi9())
				IGT_Ad_BannerManger.getBannerObj().onPause();
		}

		if (IGT_Ad_IntsData.getIntsDataObj() != null)
			if(IGT_Ad_IntsData.isOnOrAboveApi9())
				IGT_Ad_IntsData.getIntsDataObj().ad_Ints_OnPause(context);
	}

	static public void ad_all_onResume(Context context)
	{
		if (IGT_Ad_BannerManger.getBannerObj() != null)
		{
			if (IGT_Ad_IntsData.isOnOrAboveApi9())
				IGT_Ad_BannerManger.getBannerObj().onResume();
		}

		if (IGT_Ad_IntsData.getIntsDataObj() != null)
			if (IGT_Ad_IntsData.isOnOrAboveApi9())
				IGT_Ad_IntsData.getIntsDataObj().ad_Ints_OnResume(context);

	}	

	static public void ad_all_onDestroy(Context context)
	{
		if (IGT_Ad_IntsData.getIntsDataObj() != null)
			if(IGT_Ad_IntsData.isOnOrAboveApi9())
				IGT_Ad_IntsData.getIntsDataObj().ad_Ints_Destroy(context);
	}	

	/**
	 * Returns true when the back press was consumed. Chartboost gets the first chance, then the
	 * panel, but only while the panel is shown. It returns false when the interstitial object was
	 * never created.
	 */
	static public boolean ad_all_onBackPressed()
	{		
		if(IGT_Ad_IntsData.getIntsDataObj() != null)
		{
			if(Chartboost.onBackPressed())
				return true;
			else if(IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3() != null
					&& IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().bIsPanelShown)
				return IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().handleBackPressed();
		}

		return false;
	}

	/**
	 * Returns null unless ads are enabled, the API level is high enough, and both the manager and
	 * its view exist, so callers must check for null before adding it to a layout.
	 */
	static public AdView ad_ban_getAdView()
	{
		if(IGT_Ad_BannerManger.bShowBannerAd)
			if(IGT_Ad_IntsData.isOnOrAboveApi9())
				if(IGT_Ad_BannerManger.getBannerObj() != null)
					if(IGT_Ad_BannerManger.getBannerObj().getAdView() != null)
						return IGT_Ad_BannerManger.getBannerObj().getAdView();
		return null;
	}

	/**
	 * Follows the same null rules as ad_ban_getAdView. These params come from setAdParams and
	 * position the banner near the bottom of the screen.
	 */
	static public RelativeLayout.LayoutParams ad_ban_getAdParams()
	{
		if(IGT_Ad_BannerManger.bShowBannerAd)
			if(IGT_Ad_IntsData.isOnOrAboveApi9())
				if(IGT_Ad_BannerManger.getBannerObj() != null)
					if(IGT_Ad_BannerManger.getBannerObj().getAdParams() != null)
						return IGT_Ad_BannerManger.getBannerObj().getAdParams();
		return null;
	}

	/**
	 * Reports false when interstitials were never initialised or the device is below API 9.
	 */
	static public boolean ad_ints_skip_getStartUpAdStatus()
	{
		if(IGT_Ad_IntsData.getIntsDataObj() != null)
			if(IGT_Ad_IntsData.isOnOrAboveApi9())
				return IGT_Ad_IntsData.getIntsDataObj().getStartUpAdStatus();
		return false;
	}

	static public void ad_ints_skip_butClicked(boolean bIsWatched)
	{
		if(IGT_Ad_IntsData.getIntsDataObj() != null)
		if(IGT_Ad_IntsData.getIntsDataObj() != null)
		{
			if(bIsWatched)
				IGT_Ad_IntsData.getIntsDataObj().IntsSkipButClicked(true);
			else
				IGT_Ad_IntsData.getIntsDataObj().IntsSkipButClicked(false);
		}
	}

	static public void ad_ints_show_exit_ad()
	{
		if(IGT_Ad_IntsData.getIntsDataObj() != null)
		{
			IGT_Ad_IntsData.getIntsDataObj().showIntsByHandler();
		}
	}

	/**
	 * Stores the listener in a static on the helper, so it can be set before or after
	 * ad_ints_init.
	 */
	static public void ad_ints_skip_setIgtAdListener(IGT_Ad_IntsDataHelper.IGT_IntsAdListener objListener)
	{
		IGT_Ad_IntsDataHelper.setIgtAdListener(objListener);
	}
}
