// Stand-in for the Facebook Audience Network SDK class AdSettings: nothing to do. Not the real
// library.
package com.facebook.ads;

public final class AdSettings {

	private AdSettings() {
	}

	public static void addTestDevice(String deviceIdHash) {
	}
}
