/*
 * Receives the rewarded-video callbacks and updates the manager's shared static flags. It forwards
 * rewards and closes to the registered VideoRewardListener when one is set, and schedules the next
 * load.
 */
package com.ralrozo.an.adlibrary2;

import android.widget.Toast;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

final class RewardAdListener implements RewardedVideoAdListener
{
    @Override
    public void onRewardedVideoAdClosed()
    {
        if (IGT_Ad_RewardVideoAdManager.videoRewardListener != null)
        {
            IGT_Ad_RewardVideoAdManager.videoRewardListener.rewardedVideoAdClosed();
        }
        // Preloads the next ad as soon as this one closes, so a later show can play at once, and
        // restores the full retry budget.
        IGT_Ad_RewardVideoAdManager.loadRewardedVideoAd();
        IGT_Ad_RewardVideoAdManager.onFailedToLoadAdCount = 0;
        IGT_Ad_RewardVideoAdManager.bRewardVideoAdLoaded = false;
        // Records the close time in epoch milliseconds under the manager's preference key.
        IGT_Ad_RewardVideoAdManager.videoEdit.putLong(IGT_Ad_RewardVideoAdManager.LAST_VIDEO_WATCHED_TIME_PREF_MS,
                System.currentTimeMillis());
        IGT_Ad_RewardVideoAdManager.videoEdit.commit();
    }

    @Override
    public void onRewarded(RewardItem rewardItem)
    {
        if (IGT_Ad_RewardVideoAdManager.videoRewardListener != null)
        {
            IGT_Ad_RewardVideoAdManager.videoRewardListener.rewardForVideoAd(rewardItem);
        }
    }

    @Override
    public void onRewardedVideoStarted()
    {

    }

    @Override
    public void onRewardedVideoAdLoaded()
    {
        // Clearing the loading flag lets the next loadRewardedVideoAd call issue a request again.
        IGT_Ad_RewardVideoAdManager.mIsRewardedVideoLoading = false;
        IGT_Ad_RewardVideoAdManager.bRewardVideoAdLoaded = true;
    }

    @Override
    public void onRewardedVideoAdOpened()
    {
    }

    @Override
    public void onRewardedVideoAdLeftApplication()
    {
        // Uses the manager's static context, so that context must be set before this callback
        // fires.
        Toast.makeText(IGT_Ad_RewardVideoAdManager.context, "onRewardedVideoAdLeftApplication", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode)
    {
        // Both flags are cleared before the retry, otherwise the guard in loadRewardedVideoAd
        // would skip it.
        IGT_Ad_RewardVideoAdManager.mIsRewardedVideoLoading = false;
        IGT_Ad_RewardVideoAdManager.bRewardVideoAdLoaded = false;

        // retry a limited number of times while online
        if (IGT_Ad_RewardVideoAdManager.onFailedToLoadAdCount < 3)
        {
            if (IGT_Ad_IntsData.getIntsDataObj().hasInternetConn())
            {
                // Starting from 0, retries happen at counts 0, 1 and 2, so there are at most three
                // automatic retries; failures while offline neither retry nor count.
                IGT_Ad_RewardVideoAdManager.onFailedToLoadAdCount++;
                IGT_Ad_RewardVideoAdManager.loadRewardedVideoAd();
            }
        }
    }


}
