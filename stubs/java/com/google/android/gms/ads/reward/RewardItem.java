// Stand-in for the Google Mobile Ads SDK interface RewardItem (the reward a video grants);
// the type only. Not the real library.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
