/*
 * Checks two paths through PlayServicesCheck. Sign-in, the achievement and leaderboard screens and
 * sharing are handed to the two callbacks in the order they are called. Unlocks and score
 * submissions are written to the "gspref" shared preferences. Each test builds a real activity
 * under Robolectric because the constructor initialises AchievementStore with it.
 */
package com.ralrozo.achievements;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesCheckTest {

	/** Records what reaches the callbacks, where GameActivity would open the screens. */
	static class Calls implements AchievementCallback, LeaderboardCallback {
		/**
		 * Every callback appends to this one list, so the assertion checks both what arrived and
		 * in what order.
		 */
		final List<String> seen = new ArrayList<String>();

		public void showAchievements() { seen.add("achievements"); }
		public void onSignInSucceeded() { seen.add("signed in"); }
		public void onSignInFailed() { seen.add("sign-in failed"); }
		public void shareDeepLink(String shortName, Activity activity) { seen.add("share " + shortName); }
		public void showLeaderboard(String leaderboardId) { seen.add("leaderboard " + leaderboardId); }
		public void showAllLeaderboards() { seen.add("all leaderboards"); }
	}

	@Test
	public void signInScreensAndSharingGoToTheCallbacks() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PlayServicesCheck check = new PlayServicesCheck(activity);
		Calls calls = new Calls();
		check.setAchievementCallback(calls);
		check.setLeaderboardCallback(calls);

		// onStart must run before the screen calls; its sign-in report is the first entry
		// expected.
		check.onStart(activity);
		check.showAchievements();
		check.showLeaderboards();
		check.showLeaderboard("Classic");
		check.shareText("Playing Swiped Fruits", activity);

		assertEquals(Arrays.asList("signed in", "achievements", "all leaderboards",
				"leaderboard Classic", "share Playing Swiped Fruits"), calls.seen);
	}

	@Test
	public void unlockAndScoreAreKeptInGspref() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// No callbacks are set here, because unlocking and submitting go only to the store.
		PlayServicesCheck check = new PlayServicesCheck(activity);

		check.unlockAchievement("ClassicMaster", false, 0);
		check.submitScore("Classic", 1500);

		SharedPreferences gspref = activity.getSharedPreferences("gspref", Activity.MODE_PRIVATE);
		// Both keys are the ids that were passed in, and the values are compared as whole strings,
		// so a change to AchievementStore's record format must change these too.
		assertEquals("false~0~1", gspref.getString("ClassicMaster", null));
		assertEquals("false~1500~0", gspref.getString("Classic", null));
	}
}
