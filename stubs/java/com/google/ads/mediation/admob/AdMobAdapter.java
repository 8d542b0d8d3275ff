// Stand-in for the Google Mobile Ads SDK class AdMobAdapter; only its class literal is used, as
// the key of network extras. Not the real library.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
