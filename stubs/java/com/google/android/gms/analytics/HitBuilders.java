// Stand-in for the Google Analytics SDK class HitBuilders: its builders make the map of an event
// or screen view hit. Not the real library.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class EventBuilder {

		private final Map<String, String> values = new HashMap<>();

		public EventBuilder() {
			values.put("&t", "event");
		}

		public EventBuilder setCategory(String category) {
			values.put("&ec", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			values.put("&ea", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			values.put("&el", label);
			return this;
		}

		public EventBuilder setValue(long value) {
			values.put("&ev", Long.toString(value));
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<>(values);
		}
	}

	public static class ScreenViewBuilder {

		public Map<String, String> build() {
			Map<String, String> values = new HashMap<>();
			values.put("&t", "screenview");
			return values;
		}
	}
}
