// Stand-in for the Google Analytics SDK class j (the obfuscated event hit builder): builds a map
// of the event's values. Not the real library.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class j {

	private final Map<String, String> values = new HashMap<>();

	public j() {
		values.put("&t", "event");
	}

	/** Category. */
	public j a(String category) {
		values.put("&ec", category);
		return this;
	}

	/** Action. */
	public j b(String action) {
		values.put("&ea", action);
		return this;
	}

	/** Label. */
	public j c(String label) {
		values.put("&el", label);
		return this;
	}

	/** Value. */
	public j a(long value) {
		values.put("&ev", Long.toString(value));
		return this;
	}

	public Map<String, String> a() {
		return new HashMap<>(values);
	}
}
