// Stand-in for the Google Mobile Ads SDK class AdSize: a width and height in dp, read by the
// AdView stand-in to size itself. Not the real library.
package com.google.android.gms.ads;

public final class AdSize {

	/** 320x50 banner. */
	public static final AdSize BANNER = new AdSize(320, 50);
	/** 468x60 full banner. */
	public static final AdSize FULL_BANNER = new AdSize(468, 60);
	/** 728x90 leaderboard. */
	public static final AdSize LEADERBOARD = new AdSize(728, 90);

	final int widthDp;
	final int heightDp;

	private AdSize(int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}
}
