// Stand-in for the Google Mobile Ads SDK class InterstitialAd: a load always succeeds
// (onAdLoaded posted on the main looper); show() opens and at once closes the ad, as if the user
// dismissed it. Not the real library.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		// No ad server, so the unit id is not used.
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		mainHandler.post(() -> {
			loaded = true;
			if (listener != null)
				listener.onAdLoaded();
		});
	}

	/** True once a load has finished and the ad has not been shown yet. */
	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded)
			return;
		loaded = false;
		if (listener != null)
			listener.onAdOpened();
		mainHandler.post(() -> {
			if (listener != null)
				listener.onAdClosed();
		});
	}
}
