// Stand-in for the Google Mobile Ads SDK class AdRequest: a request that only carries the
// network extras it was built with; nothing is sent anywhere. Not the real library.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class AdRequest {

	final Map<Class<?>, Bundle> networkExtras;

	AdRequest(Map<Class<?>, Bundle> networkExtras) {
		this.networkExtras = networkExtras;
	}

	public static final class Builder {

		private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

		/** No ad server is asked, so the gender is not used. */
		public Builder setGender(int gender) {
			return this;
		}

		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
			networkExtras.put(adapterClass, extras);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(new HashMap<>(networkExtras));
		}
	}
}
