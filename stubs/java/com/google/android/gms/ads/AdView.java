// Stand-in for the Google Mobile Ads SDK class AdView: a plain View of the banner size that
// draws a solid box with "Ad"; loading reports onAdLoaded on the main looper. Not the real library.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private AdSize adSize = AdSize.BANNER;
	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize size) {
		adSize = size;
		requestLayout();
	}

	public void setAdUnitId(String adUnitId) {
		// No ad server, so the unit id is not used.
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Loads an ad: the load always succeeds, reported on the main looper. */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			invalidate();
			if (listener != null)
				listener.onAdLoaded();
		});
	}

	public void resume() {
	}

	public void pause() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (adSize.widthDp * density), widthMeasureSpec),
				resolveSize((int) (adSize.heightDp * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(0xFFFFD54F);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getHeight() * 0.6f);
		canvas.drawText("Ad", getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
	}
}
