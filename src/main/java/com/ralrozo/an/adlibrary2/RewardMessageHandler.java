/*
 * Turns two message codes into manager calls on this handler's looper thread: show the ad, or
 * start a fresh load.
 */
package com.ralrozo.an.adlibrary2;

import android.os.Handler;
import android.os.Message;

final class RewardMessageHandler extends Handler
{
    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what == IGT_Ad_RewardVideoAdManager.MSG_REWARD_SHOW_AD)
        {
            IGT_Ad_RewardVideoAdManager.showRewardedVideo();
        }

        if (msg.what == IGT_Ad_RewardVideoAdManager.MSG_REWARD_LOAD_AD)
        {
            // Resetting the counter gives an explicitly requested load the full three automatic
            // retries.
            IGT_Ad_RewardVideoAdManager.onFailedToLoadAdCount = 0;
            IGT_Ad_RewardVideoAdManager.loadRewardedVideoAd();
        }
    }
}
