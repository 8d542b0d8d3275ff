// Stand-in for the Chartboost SDK class Chartboost (static lifecycle calls only): nothing to do,
// and onBackPressed never consumes Back. Not the real library.
package com.chartboost.sdk;

import android.app.Activity;

public final class Chartboost {

	private Chartboost() {
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	/** No Chartboost screen is ever shown, so Back is never consumed here. */
	public static boolean onBackPressed() {
		return false;
	}
}
