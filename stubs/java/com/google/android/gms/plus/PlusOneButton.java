// Stand-in for the Google+ SDK class PlusOneButton: a plain View that draws "+1" on a solid box,
// grey until initialize() gives it a URL. Not the real library.
package com.google.android.gms.plus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public final class PlusOneButton extends View {

	/** Height in dp for sizes 0 small, 1 medium, 2 tall, 3 standard. */
	private static final int[] HEIGHT_DP = { 15, 20, 50, 24 };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int size = 3;
	private String url;

	public PlusOneButton(Context context) {
		super(context);
	}

	public void setSize(int size) {
		this.size = size >= 0 && size < HEIGHT_DP.length ? size : 3;
		requestLayout();
	}

	public void setAnnotation(int annotation) {
		// No +1 counts to show, so the annotation has no effect.
	}

	public void initialize(String url, int activityRequestCode) {
		this.url = url;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = (int) (HEIGHT_DP[size] * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(h * 3 / 2, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(url != null ? 0xFFDD4B39 : Color.GRAY);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getHeight() * 0.6f);
		canvas.drawText("+1", getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
	}
}
