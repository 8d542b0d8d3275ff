// Stand-in for the Google Play Games SDK achievements API (obfuscated games.c.g): builds the
// intent that opens the achievements screen. Not the real library.
package com.google.android.gms.games.c;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class g {

	private g() {
	}

	/** getAchievementsIntent. */
	public static Intent a(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}
}
