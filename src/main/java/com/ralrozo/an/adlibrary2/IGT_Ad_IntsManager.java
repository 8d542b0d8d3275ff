/*
 * Connects a mediation custom-event interstitial to a shared Chartboost object held by
 * IGT_Ad_IntsData. A request stores the listener and caches an ad, and a later show call displays
 * the ad only if one is cached.
 */
package com.ralrozo.an.adlibrary2;

import android.app.Activity;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

public class IGT_Ad_IntsManager implements CustomEventInterstitial {

	public IGT_Ad_IntsManager() {
	}

	// Caches a Chartboost interstitial, or reports failure below API 9
	@Override
	public void requestInterstitialAd(
			CustomEventInterstitialListener customEventListener,
			Activity activity, String classname, String label,
			MediationAdRequest mediationAdRequest, Object networkSpecificExtra) {

		// With no shared data object the request is dropped, and the listener is told neither
		// success nor failure.
		if (IGT_Ad_IntsData.getIntsDataObj() != null) {
			IGT_Ad_IntsData.getIntsDataObj().customEventListener = customEventListener;

			// Any other classname, matched case-insensitively, also returns without calling the
			// listener.
			if (classname.equalsIgnoreCase("chartboost")) {
				if (IGT_Ad_IntsData.isOnOrAboveApi9()) {
					IGT_Ad_IntsData.getIntsDataObj()._cb.cacheInterstitial();
				} else {
					IGT_Ad_IntsData.getIntsDataObj().customEventListener
							.onFailedToReceiveAd();
				}
			}
		}
	}

	@Override
	public void showInterstitial() {
		// Nothing is shown unless an earlier requestInterstitialAd has cached an interstitial.
		if (IGT_Ad_IntsData.getIntsDataObj()._cb.hasCachedInterstitial()) {
			IGT_Ad_IntsData.getIntsDataObj()._cb.showInterstitial();
		}
	}

	@Override
	public void destroy() {

	}
}
