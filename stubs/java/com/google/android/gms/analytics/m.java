// Stand-in for the Google Analytics SDK class m (the obfuscated screen view hit builder): builds
// the map of a screen view hit. Not the real library.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class m {

	public Map<String, String> a() {
		Map<String, String> values = new HashMap<>();
		values.put("&t", "screenview");
		return values;
	}
}
