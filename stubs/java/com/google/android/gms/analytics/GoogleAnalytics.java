// Stand-in for the Google Analytics SDK class GoogleAnalytics: hands out Tracker stand-ins that
// write their hits to the log. Not the real library.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

	private GoogleAnalytics() {
	}

	/** The stand-in keeps no state, so a new one is as good as a shared one. */
	public static GoogleAnalytics getInstance(Context context) {
		return new GoogleAnalytics();
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
