// Stand-in for the AdColony class AdColonyBundleBuilder: builds the mediation extras Bundle
// holding the zone id last set. Not the real library.
package com.jirbo.adcolony;

import android.os.Bundle;

public final class AdColonyBundleBuilder {

	private static String zoneId;

	private AdColonyBundleBuilder() {
	}

	public static void setZoneId(String id) {
		zoneId = id;
	}

	public static Bundle build() {
		Bundle extras = new Bundle();
		extras.putString("zone_id", zoneId);
		return extras;
	}
}
