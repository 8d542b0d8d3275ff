/*
 * Draws a loading screen frame by frame: a black background, a logo, then a bouncing dot, a
 * growing tagline and a "LOADING..." label filled by a wave up to a progress percentage. The logo
 * is animated from a sprite sheet for the first three launches, counted in SharedPreferences, and
 * revealed left to right after that. State 0 advances logo frames; at frame 16 it decodes the
 * tagline and moves to state 1. Once the tagline is fully shown, drawAdWait runs a timer, then
 * sets finished and notifies GameActivity.plusOneHolder. Each step measures its progress by the
 * time since GameView.lastFrameTime.
 */
package com.ralrozo.swipedfruits;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.ralrozo.an.adlibrary2.Ad_Handler;

public class LoadingScreen {
	boolean useLogoSprite;
	Bitmap logoBitmap, dotBitmap, tagline;
	short state;
	Paint bitmapPaint;
	long introStartTime, adStartTime = 0;
	boolean finished;
	BitmapFactory.Options decodeOptions;
	Rect textBounds;
	Paint strokePaint;
	Paint fillPaint;
	Rect logoRect;
	/**
	 * Field initializers read GameActivity.screenWidth and screenHeight, so those must be set
	 * before construction; 160 of the 320 design units is half the screen width.
	 */
	float logoWidth = scaleX(160);
	float logoHeight = logoWidth / 2;
	float logoFrame;
	float dotSize = scaleX(16);
	/**
	 * The dot sits 3 design units right of the logo's left edge and 14 below its top.
	 */
	float dotX = GameActivity.screenWidth / 2.0f
			- logoWidth / 2.0f + scaleX(3);
	float dotY = GameActivity.screenHeight / 2.0f - logoHeight
			+ scaleY(14);
	float dotOffset;
	boolean isActive = true;
	Path wavePath;
	float waveAngle;
	float revealProgress;
	float taglineProgress;
	float phase;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	Context context;

	public LoadingScreen(Context context) {
		this.context = context;

		prefs = context.getSharedPreferences("LOADING_LAUNCH_COUNT", 0);
		prefsEditor = prefs.edit();
		int temp = 0;
		// The count is incremented and committed on every construction, so the first launch stores
		// 1.
		temp = prefs.getInt("key_loading_launches_count", 0);
		prefsEditor.putInt("key_loading_launches_count", ++temp);
		prefsEditor.commit();

		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inPurgeable = true;
		decodeOptions.inSampleSize = 1;
		decodeOptions.inScaled = false;
		decodeOptions.inDensity = 0;
		decodeOptions.inDither = false;
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		// Stored counts 1 to 3 use the sprite sheet; from the fourth launch on, the static logo is
		// revealed instead.
		if (temp > 3) {
			useLogoSprite = false;
		} else {
			useLogoSprite = true;
		}
		if (useLogoSprite) {
			logoBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.logosprite, decodeOptions);
		} else {
			logoBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.logofinal, decodeOptions);
		}
		dotBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.dot, decodeOptions);

		bitmapPaint = new Paint();
		bitmapPaint.setFilterBitmap(true);

		introStartTime = 0;
		adStartTime = 0;
		logoFrame = 0;
		state = 0;
		taglineProgress = 0;
		dotOffset = 0;
		finished = false;
		revealProgress = 0;

		wavePath = new Path();
		phase = 0;
		textBounds = new Rect();
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(Color.rgb(0x99, 0x68, 0x0D));
		strokePaint.setTextSize(scaleX(20));
		strokePaint.setTextAlign(Paint.Align.CENTER);
		strokePaint.setFilterBitmap(true);
		strokePaint.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"Insanibu.ttf"));
		strokePaint.setStrokeWidth(scaleX(0.6f));
		strokePaint.setAntiAlias(true);
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.rgb(0xEE, 0xAD, 0x37));
		fillPaint.setTextSize(scaleX(20));
		fillPaint.setTextAlign(Paint.Align.CENTER);
		fillPaint.setAntiAlias(true);
		fillPaint.setFilterBitmap(true);
		fillPaint.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"Insanibu.ttf"));
		// Measured once; drawProgress uses these bounds to place the wave over the label.
		fillPaint.getTextBounds("LOADING...", 0, "LOADING...".length(),
				textBounds);

		logoRect = new Rect();
		logoRect.left = (int) (GameActivity.screenWidth / 2.0f - logoWidth / 2.0f);
		logoRect.top = (int) (GameActivity.screenHeight / 2.0f - logoHeight);
		logoRect.right = (int) (logoRect.left + logoWidth);
		// The logo rect is logoWidth wide and half as tall, above the screen centre; 160 design
		// units wide by 80 tall.
		logoRect.bottom = (int) (logoRect.top + logoHeight);

	}

	public void drawFrame(Canvas canvas) {
		canvas.drawColor(Color.rgb(0, 0, 0));
		if (useLogoSprite) {
			// Pick the current frame from the 8x2 logo sprite sheet.
			float xx;
			float yy = 0;
			// Frames 0 to 7 come from the top row and 8 to 15 from the bottom; frame 10 gives xx =
			// 2/8 = 0.25 and yy = 0.5.
			if ((int) logoFrame >= 8) {
				xx = (float) ((int) logoFrame - 8) / 8;
				yy = 0.5f;
			} else {
				xx = (float) ((int) logoFrame) / 8;
			}
			Rect srcRect = new Rect(
					(int) (xx * logoBitmap.getWidth()),
					(int) (yy * logoBitmap.getHeight()),
					(int) ((xx + 0.125f) * logoBitmap.getWidth()),
					(int) ((yy + 0.5) * logoBitmap.getHeight()));
			canvas.drawBitmap(logoBitmap, srcRect, logoRect, bitmapPaint);
		} else {
			// The right edge of the reveal is left + width * sin(revealProgress degrees), so it
			// slows near the end; at 90 the whole logo shows.
			float l = logoRect.left
					+ (float) logoRect.width() * (float) Math.sin(Math
							.toRadians((double) revealProgress));
			RectF revealRect = new RectF(logoRect.left, logoRect.top, l,
					logoRect.bottom);

			// Grows 1 degree per 30 ms and is applied on the next frame, reaching 90 after about
			// 2.7 s.
			revealProgress += (float) (System.currentTimeMillis() - GameView.lastFrameTime) / 30.0f;
			if (revealProgress > 90)
				revealProgress = 90;

			// Save and restore keep the clip from cutting the dot and tagline drawn afterwards.
			canvas.save();
			canvas.clipRect(revealRect);
			canvas.drawBitmap(logoBitmap, new Rect(0, 0,
					logoBitmap.getWidth(), logoBitmap.getHeight()), logoRect,
					bitmapPaint);
			canvas.restore();

		}

		switch (state) {
		case 0:
			// Intro logo-animation.
			float frameAdvance = (float) (System.currentTimeMillis() - GameView.lastFrameTime) / 60.0f;
			if (introStartTime == 0) {
				introStartTime = System.currentTimeMillis();
			}
			long diff = System.currentTimeMillis() - introStartTime;

			if (diff > 700)
				logoFrame = logoFrame + frameAdvance;
			// Clamping to 15 keeps the last cell on screen; the tagline is decoded here because
			// state 1 draws it.
			if (logoFrame >= 16) {
				logoFrame = 15;
				tagline = BitmapFactory.decodeResource(
						this.context.getResources(),
						R.drawable.tagline, decodeOptions);
				state = 1;
			}
			break;

		case 1:
			// Once the tagline reaches 96 it is pinned there, and the wait timer and progress
			// label are drawn every frame.
			if (taglineProgress > 96.0f) {
				taglineProgress = 96.0f;
				this.drawAdWait(canvas);
			}

			// The dot height uses the previous dotOffset, which then grows 1 per 900 ms and is
			// capped at 10.
			float deltaY = scaleY(this
					.dampedWave(frameAdvance = (float) this.dotOffset));

			frameAdvance = frameAdvance
					+ (float) (System.currentTimeMillis() - GameView.lastFrameTime)
					/ 900.0f;
			if (frameAdvance > 10.0f) {
				frameAdvance = 10.0f;
			}
			dotOffset = frameAdvance;

			// Draw the bouncing dot.
			canvas.drawBitmap(dotBitmap,
					new Rect(0, 0, dotBitmap.getWidth(), dotBitmap.getHeight()),
					new Rect((int) dotX, (int) (dotY - deltaY),
							(int) (dotX + dotSize),
							(int) (dotY + dotSize - deltaY)), bitmapPaint);

			// The source width is taglineProgress/96 of the bitmap, while the destination stays
			// fixed at design x 80 to 240, 16 units high, just under the logo.
			canvas.drawBitmap(
					tagline,
					new Rect(0, 0, (int) (tagline.getWidth() * (taglineProgress / 96.0f)),
							tagline.getHeight()), new RectF(scaleX(80),
							logoRect.bottom, scaleX(240), logoRect.bottom
									+ scaleY(16)), bitmapPaint);
			// Grows 1 per 12 ms, so the tagline is complete after about 1.15 s.
			taglineProgress += (float) (System.currentTimeMillis() - GameView.lastFrameTime) / 12.0f;
			break;
		}
	}

	/**
	 * Starts the clock on the first call; with a startup ad pending the wait is 5000 ms and also
	 * calls Ad_Handler, otherwise it is 2000 ms. Progress is elapsed * 100 / window; 2500 ms of
	 * 5000 gives 50.
	 */
	private void drawAdWait(Canvas canvas) {
		if (this.adStartTime == 0) {
			this.adStartTime = System.currentTimeMillis();
		}
		if (TimerState.startUpAdPending) {
			long l2 = System.currentTimeMillis() - this.adStartTime;
			float f = ((float) l2 * 100f) / 5000;
			if (l2 > 5000) {
				f = 100.0f;
				TimerState.startUpAdPending = false;
				Ad_Handler.ad_ints_skip_butClicked(true);
				finished = true;
				if (GameActivity.plusOneHolder != null) {
					GameActivity.plusOneHolder.onLoadingFinished();
				}
			}
			this.drawProgress(canvas, f);
		} else {
			long l2 = System.currentTimeMillis() - this.adStartTime;
			float f = ((float) l2 * 100f) / 2000;
			if (l2 > 2000) {
				f = 100.0f;
				TimerState.startUpAdPending = false;
				finished = true;
				if (GameActivity.plusOneHolder != null) {
					GameActivity.plusOneHolder.onLoadingFinished();
				}
			}
			this.drawProgress(canvas, f);
		}

	}

	/**
	 * Returns |50 sin(4πt) / e^(2t)| in design units: 0 at t = 0 and about 38.9 at t = 0.125, with
	 * bounces every 0.25 of t that shrink as t grows.
	 */
	public float dampedWave(float waveTime) {
		double df = Math.abs(50.0 * Math.sin(3.141592653589793
				* waveTime * 2.0 * 2.0)
				/ Math.exp(waveTime * 2.0f));
		return (float) df;
	}

	/**
	 * The dot must not be drawn after this; tagline is decoded only when state 1 starts, so this
	 * expects that state to have been reached.
	 */
	public void recycle() {

		logoBitmap.recycle();
		dotBitmap.recycle();
		tagline.recycle();

		tagline = null;
		logoBitmap = null;
		dotBitmap = null;
		bitmapPaint = null;

	}

	/**
	 * Maps the 320-wide design space to pixels; on a 1080-pixel screen, scaleX(160) = 540.
	 */
	private static float scaleX(float x) {
		return GameActivity.screenWidth * x / 320.0f;
	}

	private static float scaleY(float y) {
		return GameActivity.screenHeight * y / 480.0f;
	}

	private void drawProgress(Canvas canvas, float value) {

		// Capped at 98, so the wave baseline stays just below the top of the text bounds.
		if (value > 98)
			value = 98;

		float originX = 160;
		float originY = 420;

		// The label is drawn centered on design x 160, and the wave box starts width/1.8 left of
		// it, slightly wider than half.
		float left = scaleX(originX) - textBounds.width() / 1.8f;
		float top = scaleY(originY) - textBounds.height();

		// Draw the "filled" text clipped at the wave height, then the
		// "outline" text on top.
		buildWavePath(left, top, textBounds.width(), textBounds.height(), value);

		canvas.save();
		canvas.clipPath(wavePath);
		canvas.drawText("LOADING...", scaleX(originX), scaleY(originY),
				fillPaint);
		canvas.restore();

		canvas.drawText("LOADING...", scaleX(originX), scaleY(originY),
				strokePaint);

	}

	/**
	 * Builds a closed path whose wave line sits at fillPercent of the box height, measured from
	 * the bottom; 50% with height 20 puts the baseline at top + 10.
	 */
	private void buildWavePath(float left, float top, float width,
			float height, float fillPercent) {

		wavePath.reset();
		float amplitude = scaleY(1.8f);
		float wavelength = scaleX(1.2f);
		// Wrapping keeps the starting angle below 360, so the loop length stays bounded.
		waveAngle = waveAngle % 360.f;

		float baseY = top + (100 - fillPercent) * height / 100;

		int cycleAngle = (int) waveAngle;
		float x = left;
		float y = baseY;
		// Each step adds 30 degrees and moves x by two wavelengths; it stops only after reaching
		// 3440 degrees and passing the right edge.
		while (cycleAngle < ((360 * 10) - 160) || x <= left + width) {
			// The first step only places the start point, because cycleAngle starts equal to
			// waveAngle.
			if (cycleAngle == (int) waveAngle) {
				wavePath.moveTo(x, y);
			} else {
				y = (float) Math.sin(Math.toRadians(cycleAngle)) * amplitude
						+ baseY;
				float firstControlX = x + wavelength;
				float firstControlY = baseY
						+ (float) Math.sin(Math.toRadians(cycleAngle + 15)) * amplitude;
				x = firstControlX + wavelength;
				wavePath.quadTo(firstControlX, y, x, firstControlY);
			}
			cycleAngle = cycleAngle + 30;
		}
		// Closing the path down to the bottom of the box makes the clip cover everything below the
		// wave.
		wavePath.lineTo(x, top + height);
		wavePath.lineTo(left, top + height);
		wavePath.close();

		// The phase moves 3 degrees per 25 ms, which makes the wave scroll.
		waveAngle = waveAngle
				+ (float) (System.currentTimeMillis() - GameView.lastFrameTime)
				* 3.0f / 25.0f;
	}
}
