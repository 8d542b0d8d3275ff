// Stand-in for the Google Mobile Ads SDK class AdListener: empty callbacks that subclasses
// override (and call through super); not the real library.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}
}
