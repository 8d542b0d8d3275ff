// Stand-in for the Google Mobile Ads SDK class g (the obfuscated banner size): a width and
// height in dp, read by the AdView stand-in to size itself. Not the real library.
package com.google.android.gms.ads;

public final class g {

	/** 320x50 banner. */
	public static final g a = new g(320, 50);
	/** 468x60 full banner. */
	public static final g b = new g(468, 60);
	/** 728x90 leaderboard. */
	public static final g d = new g(728, 90);

	final int widthDp;
	final int heightDp;

	private g(int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}
}
