// Stand-in for the Google Mobile Ads SDK class NativeExpressAdView: a plain View, used only by
// IGT_NativeExpressAd, which nothing creates. Not the real library.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public final class NativeExpressAdView extends View {

	public NativeExpressAdView(Context context) {
		super(context);
	}

	public void loadAd(AdRequest request) {
	}

	public void resume() {
	}

	public void pause() {
	}
}
