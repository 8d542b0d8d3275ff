// Stand-in for the Google Analytics SDK class Tracker: each screen name and hit goes to
// android.util.Log with tag "GAv4" instead of the network. Not the real library.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

	static final String TAG = "GAv4";

	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	/** There are no sessions here. */
	public void setSessionTimeout(long seconds) {
	}

	/** Null clears it. */
	public void setScreenName(String screenName) {
		this.screenName = screenName;
		if (screenName != null)
			Log.i(TAG, "screen=" + screenName);
	}

	/** The hit, with the tracking id and current screen name, is logged. */
	public void send(Map<String, String> hit) {
		Map<String, String> sent = new TreeMap<>(hit);
		sent.put("&tid", trackingId);
		if (screenName != null)
			sent.put("&cd", screenName);
		Log.i(TAG, "hit " + sent);
	}
}
