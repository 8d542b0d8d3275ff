/*
 * Sets up three interstitial sources for one activity: AdMob, Chartboost and an ar object. AdMob
 * loads are throttled by time. infoAdMobMedInts does the setup, and requestAdMobMedInts loads an
 * AdMob ad on the first call or once the interval has passed; the AdMob listener shows it on
 * receipt. Chartboost and ar callbacks report to customEventListener, which IGT_Ad_IntsManager
 * assigns per request, so those callbacks need it set first. Each success path stamps the shared
 * static lastIntsAdDisplayedTime, which restarts the interval.
 */
package com.ralrozo.an.adlibrary;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.mopub.mobileads.an;
import com.mopub.mobileads.aq;
import com.mopub.mobileads.ar;
import com.mopub.mobileads.as;

public class IGT_Ad_IntsData {


	/**
	 * Matches by prefix, so any release string starting with 1.6, 2.0 or 2.1 is rejected.
	 * Chartboost is set up and used only when this returns true.
	 */
	public static boolean isOsCompatible() {
		if (android.os.Build.VERSION.RELEASE.startsWith("1.6")) return false;
		if (android.os.Build.VERSION.RELEASE.startsWith("2.0")) return false;
		if (android.os.Build.VERSION.RELEASE.startsWith("2.1")) return false;
		return true;
	}


	/**
	 * Stays null when isOsCompatible is false.
	 */
	public Chartboost _cb;
	static InterstitialAd adMobMedInts;
	public ar mopubInts;
	int nTimeIntervalMin = 15;
	/**
	 * Seconds since the epoch; static, so it is shared by all instances and reset by
	 * IGT_Ad_IntsManager.createIntsDataObj.
	 */
	public static long lastIntsAdDisplayedTime = System.currentTimeMillis() / 1000;
	boolean bIsFirstTime = true;

	CustomEventInterstitialListener customEventListener;

	as mopubListener = new as() {

		@Override
		public void onInterstitialClicked(ar arg0) {
		}

		@Override
		public void onInterstitialDismissed(ar arg0) {
		}

		@Override
		public void onInterstitialFailed(ar arg0, aq arg1) {
			customEventListener.onFailedToReceiveAd();
		}

		@Override
		public void onInterstitialLoaded(ar arg0) {
			customEventListener.onReceivedAd();
			lastIntsAdDisplayedTime = System.currentTimeMillis() / 1000;
			// Acts only on the instance held in mopubInts, ignoring any other ar passed in.
			if (arg0 == mopubInts) mopubInts.e();
		}

		@Override
		public void onInterstitialShown(ar arg0) {
		}

	};

	AdRequest adReq;
	AdListener adMobMedIntsListener = new AdListener() {

		@Override
		public void onDismissScreen(Ad arg0) {
		}

		@Override
		public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		}

		@Override
		public void onLeaveApplication(Ad arg0) {
		}

		@Override
		public void onPresentScreen(Ad arg0) {
		}

		@Override
		public void onReceiveAd(Ad arg0) {
			if(arg0 == adMobMedInts){
				lastIntsAdDisplayedTime = System.currentTimeMillis() / 1000;
				// Shows the ad as soon as it loads, so loading through requestAdMobMedInts is what
				// displays it.
				adMobMedInts.show();
			}
		}

	};
	ChartboostDelegate chartBoostDel = new ChartboostDelegate() {

		@Override
		public boolean shouldRequestMoreApps() {
			return true;
		}

		@Override
		public boolean shouldRequestInterstitialsInFirstSession() {
			return true;
		}

		@Override
		public boolean shouldRequestInterstitial(String location) {
			return true;
		}

		@Override
		public boolean shouldDisplayMoreApps() {
			return true;
		}

		@Override
		public boolean shouldDisplayLoadingViewForMoreApps() {
			return true;
		}

		@Override
		public boolean shouldDisplayInterstitial(String location) {
			return true;
		}

		@Override
		public void didShowMoreApps() {
		}

		@Override
		public void didShowInterstitial(String location) {
			customEventListener.onReceivedAd();
			lastIntsAdDisplayedTime = System.currentTimeMillis() / 1000;
		}

		@Override
		public void didFailToLoadMoreApps() {
		}

		@Override
		public void didFailToLoadInterstitial(String location) {
		}

		@Override
		public void didDismissMoreApps() {
		}

		@Override
		public void didDismissInterstitial(String location) {
		}

		@Override
		public void didCloseMoreApps() {
		}

		@Override
		public void didCloseInterstitial(String location) {
		}

		@Override
		public void didClickMoreApps() {
		}

		@Override
		public void didClickInterstitial(String location) {
		}

		@Override
		public void didCacheMoreApps() {
		}

		@Override
		public void didCacheInterstitial(String location) {
		}
	};

	// gameActivityContext, MY_AD_UNIT_ID, MOPUBID, CBID, CBASD,nTimerToDisplayIntsInMin
	public void infoAdMobMedInts(Context context, String sAdMobMedUnitID,
			String sMopubID, String sCBID, String sCBASD,int timerMin) {

		// Resetting this lets the next requestAdMobMedInts load at once, whatever the timer says.
		bIsFirstTime = true;
		nTimeIntervalMin = timerMin;
		
		adMobMedInts = new InterstitialAd((Activity) context, sAdMobMedUnitID);
		adReq = new AdRequest();
		
		adMobMedInts.setAdListener(adMobMedIntsListener);

		if (isOsCompatible()) {
			_cb = Chartboost.sharedChartboost();
			_cb.onCreate((Activity) context, sCBID, sCBASD, chartBoostDel);
			_cb.startSession();
			// Caching starts at setup so an interstitial can already be cached when a chartboost
			// request arrives.
			_cb.cacheInterstitial();
		}

		mopubInts = new ar((Activity) context, sMopubID);
		mopubInts.a(mopubListener);
		an conversionTracker = new an();
		conversionTracker.a((Context) context);
	}

	
	private boolean isTimeToShowAd(int timerMin) {

		// With timerMin 15 the gate is 900 seconds: a difference of 899 returns false, and 900
		// returns true.
		int SecToCompare = timerMin * 60;
		int secDiff = (int) (System.currentTimeMillis() / 1000 - lastIntsAdDisplayedTime);

		if (secDiff >= SecToCompare) {
			return true;
		}
		return false;
	}

	public void requestAdMobMedInts(){
		if (isTimeToShowAd(nTimeIntervalMin) || bIsFirstTime) {
			adMobMedInts.loadAd(adReq);
			bIsFirstTime = false;
		}
	}

}
