// Stand-in for the Google Mobile Ads SDK class NativeExpressAdView: a plain View that draws a
// solid box with "Ad". Not the real library.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public final class NativeExpressAdView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NativeExpressAdView(Context context) {
		super(context);
	}

	public void loadAd(AdRequest request) {
		// No listener can be set on this stand-in, so a load has nothing to report.
		invalidate();
	}

	/** Resume. */
	public void a() {
	}

	/** Pause. */
	public void b() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(0xFFFFD54F);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(Math.min(getHeight() * 0.6f, 48f));
		canvas.drawText("Ad", getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
	}
}
