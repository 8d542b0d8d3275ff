/*
 * Wraps a NativeExpressAdView so an ad can be requested and then shown or hidden, pausing the view
 * while it is hidden and resuming it when shown. Showing and hiding act only while bShowNativeAd
 * is set and the view exists, and each acts only from the opposite visibility state, so a repeated
 * call does nothing.
 */
package com.ralrozo.an.adlibrary2;

import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

public class IGT_NativeExpressAd {

	NativeExpressAdView adView;
	private float 	fRefScrWidth = 320;
	private float 	fRefScrHeight = 480;
	float fDpScaleFact = 1.5f;//1.5f for 320x480 reference resolutions
	//TEMP
	private final byte 	MSG_TEMP_SHOW_AD = 1;
	private final byte 	MSG_TEMP_HIDE_AD = 2;
	private final byte 	MSG_TEMP_REQUEST_AD = 3;
	
	public static boolean bShowNativeAd = true;
	public static int adHeight;
	public static boolean bAdLoaded;
	
	public int nFailedCount = 0;
	static IGT_NativeExpressAd nativeExpressAd;
	
	
	
	private IGT_NativeExpressAd(){
	}
	
	
	/**
	 * Builds a request with no extra options and hands it to the view; adView must be assigned
	 * before this is called.
	 */
	final void loadAd() {
		
		AdRequest adRequest = new AdRequest.Builder()
			.build();
	
		adView.loadAd(adRequest);
		
	}
	
	final void handlerShowAd(){
		// Requires GONE rather than just not visible, so a view left INVISIBLE is never resumed
		// here.
		if(bShowNativeAd && adView!=null && adView.getVisibility() == View.GONE )
		{
			adView.resume();
			adView.setVisibility(View.VISIBLE);
		} 
	}
	
	final void handleHideAd(){
		if(bShowNativeAd && adView!=null && adView.getVisibility() == View.VISIBLE )
		{
			// Hides before pausing, the reverse of the show order, where the ad resumes before the
			// view becomes visible.
			adView.setVisibility(View.GONE);
			adView.pause();
		}
		
	}
	
}
