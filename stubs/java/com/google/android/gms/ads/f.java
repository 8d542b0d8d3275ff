// Stand-in for the Google Mobile Ads SDK class f (the obfuscated ad request builder); its
// settings are accepted and dropped, since no ad server is asked. Not the real library.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class f {

	public f a(int gender) {
		return this;
	}

	public f a(Class<?> adapterClass, Bundle extras) {
		return this;
	}

	public d a() {
		return new d();
	}
}
