// Stand-in for the Google Mobile Ads SDK class d (the obfuscated ad request, built by f);
// it carries nothing the stand-ins need. Not the real library.
package com.google.android.gms.ads;

public final class d {

	d() {
	}
}
