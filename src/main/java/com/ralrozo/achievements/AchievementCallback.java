package com.ralrozo.achievements;

import android.app.Activity;

/**
 * Implemented by the activity: opens the achievements screen, shares, and hears how sign-in went.
 */
public interface AchievementCallback {

	void showAchievements();

	void onSignInSucceeded();

	void onSignInFailed();

	void shareDeepLink(String shortName, Activity activity);
}
