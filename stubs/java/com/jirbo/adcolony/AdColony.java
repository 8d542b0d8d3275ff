// Stand-in for the AdColony SDK class AdColony: configure and the lifecycle calls do nothing,
// since no video network is reached. Not the real library.
package com.jirbo.adcolony;

import android.app.Activity;

public final class AdColony {

	private AdColony() {
	}

	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
	}

	public static void pause() {
	}

	public static void resume(Activity activity) {
	}
}
