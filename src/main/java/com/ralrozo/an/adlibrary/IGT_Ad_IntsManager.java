/*
 * Acts as an AdMob mediation custom interstitial event that forwards each request to Chartboost or
 * the ar object in a shared static IGT_Ad_IntsData. createIntsDataObj, then infoAdMobMedInts on
 * that object, must run before any request, since requests use its fields directly.
 */
package com.ralrozo.an.adlibrary;

import android.app.Activity;
import android.content.Context;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

public class IGT_Ad_IntsManager implements CustomEventInterstitial {

	public static IGT_Ad_IntsData intsData;


	static Context gameActivityContext;
	
	public static void createIntsDataObj(Context context){
		intsData = new IGT_Ad_IntsData();
		gameActivityContext = context;
		IGT_Ad_IntsData.lastIntsAdDisplayedTime = System.currentTimeMillis() / 1000;
	}
	
	public static IGT_Ad_IntsData getIntsDataObj(){
		return intsData;
	}
	
	@Override
	public void destroy() {
	}

	@Override
	public void requestInterstitialAd(
			CustomEventInterstitialListener customEventListener,
			Activity activity, String serverLabel, String serverParameter,
			MediationAdRequest mediationRequest, Object obj) {
		// Stored on the shared object so its Chartboost and ar callbacks report to this request's
		// listener.
		intsData.customEventListener = customEventListener;
		// Labels match case-insensitively; any other label gets no listener callback here.
		if(serverLabel.equalsIgnoreCase("chartboost")){
			if (IGT_Ad_IntsData.isOsCompatible()){
				if ( intsData._cb.hasCachedInterstitial()){
					intsData._cb.showInterstitial();
				}else{
					intsData.customEventListener.onFailedToReceiveAd();
				} 
				
				
				// Recaches after every attempt, whether or not an ad was shown.
				intsData._cb.cacheInterstitial();
			}else{
				intsData.customEventListener.onFailedToReceiveAd();
			}
		}else if(serverLabel.equalsIgnoreCase("mopub")){
			intsData.mopubInts.d();
		}

	}

	@Override
	public void showInterstitial() {
	}

}
