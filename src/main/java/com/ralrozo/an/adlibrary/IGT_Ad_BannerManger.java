/*
 * Builds one AdMob banner sized to the screen width and places it near the bottom of an absolute
 * layout. infoAdMobMediation must run first because it sets up everything that requestAd uses. It
 * records the screen height and density, picks the ad size and unit ID, and creates adView and
 * adParams. It also registers this object as the listener, whose callbacks do nothing.
 */
package com.ralrozo.an.adlibrary;

import android.app.Activity;
import android.content.Context;
import android.widget.AbsoluteLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class IGT_Ad_BannerManger implements AdListener {
	/**
	 * Default until infoAdMobMediation replaces it with the real display density.
	 */
	float fDpScaleFact = 1.5f;
	public AdView adView;
	public AbsoluteLayout.LayoutParams adParams;
	public AbsoluteLayout.LayoutParams getAdParams() {
		return adParams;
	}
	public AdView getAdView() {
		return adView;
	}

	Context context;
	float fScreenHeight = 480;

	/**
	 * Converts density-independent units to pixels; at density 1.5, 728 becomes 1092.
	 */
	public float getActualPixelFromDip(int DIP) {
		return (DIP * fDpScaleFact);
	}

	public void infoAdMobMediation(Activity context, String sBannerID,
			String sMediumBannerID, String sLeaderBoardID, int nScreenWidth,
			int nScreenHeight) {

		fScreenHeight = nScreenHeight;
		this.context = context;
		fDpScaleFact = (float) context.getResources().getDisplayMetrics().density;

		adParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);

		// Thresholds are scaled pixels: at density 1.5, width 1280 gets a leaderboard, 800 gets
		// IAB_BANNER (702 to 1091), and 480 gets the small banner.
		if (nScreenWidth >= getActualPixelFromDip(728)) {
			adView = new AdView(context, AdSize.IAB_LEADERBOARD, sLeaderBoardID);
			setAdParams();
		} else if (nScreenWidth >= getActualPixelFromDip(468)
				&& nScreenWidth < getActualPixelFromDip(728)) {
			adView = new AdView(context, AdSize.IAB_BANNER, sMediumBannerID);
			setAdParams();
		} else {
			adView = new AdView(context, AdSize.BANNER, sBannerID);
			setAdParams();
		}
		adView.setAdListener(this);
	}
	
	public void requestAd(boolean bShow) {
		AdRequest adRequest;
		AdRequest.Gender mGender;
		mGender = AdRequest.Gender.FEMALE;
		adRequest = new AdRequest();
		adRequest.setGender(mGender);
		adView.loadAd(adRequest);
		
	}
	
	public void setAdParams() {
		adParams.x = 0;
		// Puts the top edge 50/480 of the screen height above the bottom; height 800 gives 800 -
		// 83.33, truncated to 716.
		adParams.y = (int) (fScreenHeight - ((fScreenHeight * 50f) / 480f));
		adParams.height = AbsoluteLayout.LayoutParams.WRAP_CONTENT;
		adParams.width = AbsoluteLayout.LayoutParams.FILL_PARENT;
	}

	@Override
	public void onDismissScreen(Ad arg0) {
	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
	}

	@Override
	public void onLeaveApplication(Ad arg0) {
	}

	@Override
	public void onPresentScreen(Ad arg0) {
	}

	@Override
	public void onReceiveAd(Ad arg0) {
	}

}
