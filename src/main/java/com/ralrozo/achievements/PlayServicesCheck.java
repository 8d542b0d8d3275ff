package com.ralrozo.achievements;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Play Games sign-in helper. The screens are opened by the callbacks; unlocks and scores are kept
 * in AchievementStore's "gspref" record.
 */
public class PlayServicesCheck {

	GoogleApiClient apiClient;
	AchievementStore store;
	AchievementCallback achievementCallback;
	LeaderboardCallback leaderboardCallback;

	public PlayServicesCheck(Activity activity) {
		apiClient = new GoogleApiClient();
		store = new AchievementStore();
		store.init(activity);
	}

	/**
	 * Play Games is enabled for this game.
	 */
	public static boolean isEnabled() {
		return true;
	}

	/**
	 * Google Play services are available on this device; the stand-in client always is.
	 */
	public static boolean isAvailable() {
		return true;
	}

	public void setAchievementCallback(AchievementCallback callback) {
		achievementCallback = callback;
	}

	public void setLeaderboardCallback(LeaderboardCallback callback) {
		leaderboardCallback = callback;
	}

	/**
	 * Signs in and tells the achievement callback how it went.
	 */
	public void onStart(Activity activity) {
		apiClient.connect();
		if (apiClient.isConnected()) {
			achievementCallback.onSignInSucceeded();
		} else {
			achievementCallback.onSignInFailed();
		}
	}

	public void onStop() {
		apiClient.disconnect();
	}

	/**
	 * Sign-in never starts an activity of its own, so no result is meant for it.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public void showAchievements() {
		achievementCallback.showAchievements();
	}

	public void showLeaderboards() {
		leaderboardCallback.showAllLeaderboards();
	}

	public void showLeaderboard(String leaderboardId) {
		leaderboardCallback.showLeaderboard(leaderboardId);
	}

	public void shareText(String text, Activity activity) {
		achievementCallback.shareDeepLink(text, activity);
	}

	/**
	 * A plain text share. Without a Google+ post there is nothing to carry the deep link, so
	 * deepLinkHost is not sent.
	 */
	public Intent getShareIntent(String shortName, Activity activity, String deepLinkHost) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, shortName);
		return intent;
	}

	public void unlockAchievement(String achievementId, boolean reachieved, int progress) {
		store.saveAchievement(achievementId, reachieved, progress);
	}

	public void submitScore(String leaderboardId, long score) {
		store.saveScore(leaderboardId, score);
	}
}
