// Stand-in for the Google Play Games SDK leaderboards API (obfuscated games.c.j): builds the
// intents that open one leaderboard or all of them. Not the real library.
package com.google.android.gms.games.c;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class j {

	public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

	private j() {
	}

	/** getLeaderboardIntent. */
	public static Intent a(GoogleApiClient client, String leaderboardId) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
				.putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
	}

	/** getAllLeaderboardsIntent. */
	public static Intent a(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}
}
