/*
 * Holds one shared banner manager in a static, built by createBannerObj and configured by
 * infoAdMobMediation. Configuration picks a banner size from the screen width in pixels and builds
 * layout params that pin the banner near the bottom. It also creates a Handler. showAd, hideAd and
 * requestAd post messages to that Handler, so visibility changes and loads run on the thread that
 * called infoAdMobMediation. The static bShowBannerAd flag gates showing, hiding and loading.
 */
package com.ralrozo.an.adlibrary2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public class IGT_Ad_BannerManger {

	private IGT_Ad_BannerManger() {}
	// Variables
	public AdView adView = null;  
	public RelativeLayout.LayoutParams adParams;
	/**
	 * These defaults apply only until infoAdMobMediation replaces them with the real density and
	 * screen height.
	 */
	float fDpScaleFact = 1.5f, fScreenHeight = 480.0f;
	/* Handler */
	Handler viewHandler;
	/**
	 * Message codes dispatched by the Handler's handleMessage.
	 */
	private final byte MSG_INAPP_ADREMOVAL = 0, MSG_TEMP_SHOW_AD = 1, MSG_TEMP_HIDE_AD = 2, MSG_TEMP_REQUEST_AD = 3;
	Context context;
	public boolean bHideViewCalledOnce = false;
	public static boolean bShowBannerAd = true;

	/* Object */
	static IGT_Ad_BannerManger bannerAdManager = null;
	
	public static void createBannerObj(Context context)
	{
		bannerAdManager = new IGT_Ad_BannerManger();
	}
	
	public static IGT_Ad_BannerManger getBannerObj()
	{
		return bannerAdManager;
	}

	public void infoAdMobMediation(Activity context, String sugSmall_BanID, String sugMedium_BanID, String sugLarge_BanID, int screenWidth, int screenHeight)
	{
		bHideViewCalledOnce = false;
		// When ads are disabled, no AdView is built and adView stays null, but the Handler below
		// is still created.
		if(bShowBannerAd)
		{
			fScreenHeight = screenHeight;
			this.context = context;
			fDpScaleFact = context.getResources().getDisplayMetrics().density;
			adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);	
			
			// Compares the width against dp sizes converted to pixels. At density 2.0, a width of
			// 1080 is below 1456 (728dp) but at least 936 (468dp), so FULL_BANNER is chosen.
			if(screenWidth >= getActualPixelFromDip(728))
			{
				// Tablet Ad
		    	adView = new AdView(context);
				adView.setAdSize(AdSize.LEADERBOARD);
				adView.setAdUnitId(sugLarge_BanID);
				setAdParams();
			}
			else if(screenWidth >= getActualPixelFromDip(468) && screenWidth < getActualPixelFromDip(728))
			{
				// Mid Size Ad
				adView = new AdView(context);
				adView.setAdSize(AdSize.FULL_BANNER);
				adView.setAdUnitId(sugMedium_BanID);
		    	setAdParams();
			}
			else
			{
				// Small Ad
		    	adView = new AdView(context);
		    	adView.setAdSize(AdSize.BANNER);
		    	adView.setAdUnitId(sugSmall_BanID);
		    	setAdParams();
			}
			
			adView.setAdListener(new AdListener()
		    {
				@Override
				public void onAdLoaded() {				
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
				}
		    });
			if (isOnOrAboveHoneycomb())
				adView.setLayerType(AdView.LAYER_TYPE_SOFTWARE, null);
		}
		// Handler for Ads
		viewHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				if(msg.what == MSG_INAPP_ADREMOVAL)
				{
					handlerInAppRemoveAd();
				}
				else if(msg.what == MSG_TEMP_HIDE_AD)
				{
					handleHideAd();
				}
				else if(msg.what == MSG_TEMP_SHOW_AD)
				{
					handlerShowAd();
				}
				else if(msg.what == MSG_TEMP_REQUEST_AD)
				{
					requestAd(true);
				}
			}
		};
	}
	
	private boolean isOnOrAboveHoneycomb() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
	}
	private float getActualPixelFromDip(int dipValue)	
	{
		return (dipValue * fDpScaleFact);
	}
	public AdView getAdView()
	{
		return adView;
	}
	public RelativeLayout.LayoutParams getAdParams()
	{
		return adParams;
	}
	public void requestAd(boolean test)
	{
		if(bShowBannerAd)
		if(adView != null)
		{
			AdRequest adRequest = new AdRequest.Builder().setGender(2).build();
			adView.loadAd(adRequest);
		}
	}
	public void onResume()
	{
		if(adView != null)
		adView.resume();
	}
	public void onPause()
	{
		if(adView != null)
		adView.pause();  
	}
	/**
	 * Hides the view only if it is not already gone. It clears both ad flags, which stops later
	 * show, hide and request handling.
	 */
	final void handlerInAppRemoveAd()
	{
		if(adView != null && adView.getVisibility() != View.GONE)
		{
			adView.setVisibility(View.GONE);
			bHideViewCalledOnce = true;
		}
		bShowBannerAd = IGT_Ad_IntsData.bShowIntsAd = false;
	}
	/**
	 * Acts only on a GONE view; resume() here pairs with the pause() in handleHideAd.
	 */
	final void handlerShowAd()
	{
		if(bShowBannerAd && adView != null)
		{
			if(adView.getVisibility() == View.GONE)
			{
				adView.resume();
				adView.setVisibility(View.VISIBLE);
			}
		}
	}
	final void handleHideAd()
	{
		if(bShowBannerAd && adView != null)
		{
			if(adView.getVisibility() == View.VISIBLE)
			{
				adView.setVisibility(View.GONE);
				adView.pause();
			}
		}
	}
	/**
	 * If infoAdMobMediation has not run yet, there is no Handler and the message is dropped.
	 */
	public void showAd()
	{
		Message msg = new Message();
		msg.what = MSG_TEMP_SHOW_AD;
		if(viewHandler != null)
		viewHandler.sendMessage(msg);
	}
	public void hideAd()
	{
		Message msg = new Message();
		msg.what = MSG_TEMP_HIDE_AD;
		if(viewHandler != null)
		viewHandler.sendMessage(msg);
	}
	public void requestAd()
	{
		Message msg = new Message();
		msg.what = MSG_TEMP_REQUEST_AD;
		if(viewHandler != null)
		viewHandler.sendMessage(msg);
	}
	private void setAdParams()
	{
		adParams.leftMargin = 0;
		// Reserves the bottom 50/480 of the height. For example, a height of 480 gives a topMargin
		// of 430, and 1920 gives 1720.
		adParams.topMargin = (int) (fScreenHeight - (fScreenHeight * 50.0f/480.0f));
		adParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		adParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
	}
}
