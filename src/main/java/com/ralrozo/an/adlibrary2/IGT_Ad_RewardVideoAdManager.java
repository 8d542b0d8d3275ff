/*
 * Keeps one shared rewarded-video ad and its load state in static fields, loads it with an AdMob
 * request (adding AdColony extras when a zone id is set), and shows it once it is ready.
 * RewardAdListener and RewardMessageHandler in the same package read and write these statics
 * directly, so load state passes between the classes without any instance. A separate path fetches
 * a space-separated response from a URL and stores its first number as the time interval in
 * preferences. If the request or the parse fails, it reads the stored interval instead.
 */
package com.ralrozo.an.adlibrary2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.AdRequest;
import com.jirbo.adcolony.AdColonyAdapter;
import com.jirbo.adcolony.AdColonyBundleBuilder;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Any ad related code can call this class to either load a reward video ad or to show when available
 */
public class IGT_Ad_RewardVideoAdManager
{

    /**
     * RewardAdListener writes the close time here in epoch milliseconds, which is why the key is
     * visible to the package.
     */
    protected static String LAST_VIDEO_WATCHED_TIME_PREF_MS = "lastVideoWatchedTimePrefKey";
    private static String TIME_INTERVAL_IN_SECS_PREF = "timeIntervalInSecsPrefKey";
    /**
     * RewardAdListener uses this context for its Toast.
     */
    static Context context;
    static String phplink;
    /**
     * Shared editor; every put is followed by commit, and it must be set before assignValues or a
     * close callback runs.
     */
    protected static SharedPreferences.Editor videoEdit;
    public static boolean videoAdInstatiated = false;
    private static SharedPreferences videoPref;
    private static int videoDefaultTimeInSecs;
    private static int videoTimeIntervalInSecs;
    public static String ZONE_ID = null;
    private static String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    static int MSG_REWARD_SHOW_AD = 1;
    static int MSG_REWARD_LOAD_AD = 2;
    /**
     * True from the loadAd call until the loaded or failed callback clears it; this blocks
     * overlapping requests.
     */
    static boolean mIsRewardedVideoLoading;
    private static RewardedVideoAd mRewardedVideoAd;
    /**
     * Makes the check-and-set of the loading flag in loadRewardedVideoAd atomic.
     */
    private static final Object mLock = new Object();
    static VideoRewardListener videoRewardListener = null;
    static boolean bRewardVideoAdLoaded = false;
    /**
     * Counts automatic retries after failed loads; it is reset to 0 on close and on an explicit
     * load message, and RewardAdListener stops retrying at 3.
     */
    static int onFailedToLoadAdCount = 0;

    public interface VideoRewardListener
    {

        //when video reward completes
        public void rewardForVideoAd(RewardItem rewardedVideoAdAmount);

        //when video ad closed by the user
        public void rewardedVideoAdClosed();
    }

    static void loadRewardedVideoAd()
    {
        synchronized (mLock)
        {
            // Does nothing while a request is in flight or an ad is ready, so repeated calls from
            // close, retry or show do not stack requests; mRewardedVideoAd must already be set.
            if (!mIsRewardedVideoLoading && !mRewardedVideoAd.isLoaded())
            {
                bRewardVideoAdLoaded = false;
                mIsRewardedVideoLoading = true;


                Bundle extras = new Bundle();
                extras.putBoolean("_noRefresh", true);
                AdRequest adRequestV2;

                // With a null ZONE_ID only the AdMob extras are sent; otherwise the AdColony zone
                // is set before its bundle is built.
                if (ZONE_ID != null)
                {
                    AdColonyBundleBuilder.setZoneId(ZONE_ID);

                    adRequestV2 = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdColonyAdapter.class,
                                    AdColonyBundleBuilder.build())
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

                }
                else
                {
                    adRequestV2 = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

                }
                // The result arrives later through the RewardedVideoAdListener callbacks, which
                // clear the loading flag.
                mRewardedVideoAd.loadAd(AD_UNIT_ID, adRequestV2);
            }
        }

    }

    /**
     * When no ad is ready it starts a load instead, and nothing is queued, so the caller must ask
     * to show again later.
     */
    static void showRewardedVideo()
    {
        if (mRewardedVideoAd.isLoaded())
        {
            mRewardedVideoAd.show();
        }
        else
        {
            loadRewardedVideoAd();
        }
    }

    /**
     * Makes a blocking HTTP GET, which Android does not allow on the main thread, so it runs
     * through PhpValueRunnable.
     */
    static void readValuesFromPhp(String url)
    {
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        HttpResponse httpResponse = null;

        try
        {
            httpResponse = httpClient.execute(httpGet);
            if (httpResponse != null)
            {
                String response = EntityUtils.toString(httpResponse.getEntity());
                // The connection manager is shut down only when a response was received.
                httpClient.getConnectionManager().shutdown();
                assignValues(response);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            readValuesFromPref();
        }
    }

    private static void assignValues(String response)
    {
        // Only the first token is used: "30 5" stores 30, while a non-numeric first token such as
        // "abc" throws and falls back to the stored value.
        String strArr[] = response.split(" ");
        try
        {
            //video
            int videoTimeIntervalFromFile = Integer.parseInt(strArr[0]);
            System.out.println("reward:time from php ====" + videoTimeIntervalFromFile);
            videoEdit.putInt(TIME_INTERVAL_IN_SECS_PREF, videoTimeIntervalFromFile);
            videoEdit.commit();

        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("reward:time from php Exception occurs ====");
            readValuesFromPref();
        }

    }

    private static void readValuesFromPref()
    {
        // Falls back to videoDefaultTimeInSecs when no interval has ever been stored.
        videoTimeIntervalInSecs = videoPref.getInt(TIME_INTERVAL_IN_SECS_PREF, videoDefaultTimeInSecs);
        System.out.println("reward:read value from pref is ====" + videoTimeIntervalInSecs);
    }

}
