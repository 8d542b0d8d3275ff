// Stand-in for the Google Mobile Ads SDK interface RewardedVideoAd; the project never obtains
// one, so nothing implements it. Not the real library.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {

	boolean isLoaded();

	void show();

	void loadAd(String adUnitId, AdRequest request);
}
