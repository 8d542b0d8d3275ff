// Stand-in for the Google Mobile Ads SDK interface RewardedVideoAd (obfuscated members); the
// project never obtains one, so nothing implements it. Not the real library.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.d;

public interface RewardedVideoAd {

	/** Is an ad loaded. */
	boolean a();

	/** Show. */
	void b();

	/** Load for the ad unit id. */
	void a(String adUnitId, d request);
}
