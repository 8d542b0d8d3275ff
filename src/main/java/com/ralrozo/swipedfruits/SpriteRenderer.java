package com.ralrozo.swipedfruits;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Draws sprites on a 320x480 design grid, scaled to the screen size set by setScreenSize, onto the
 * canvas set by setCanvas; both must be set before any draw call.
 */
public class SpriteRenderer {

	public final int ALIGN_LEFT = 0;

	public final int ALIGN_CENTER = 1;

	public final int ALIGN_RIGHT = 2;

	int screenWidth;

	int screenHeight;

	private boolean scaled;

	private Resources resources;

	private Canvas canvas;

	/**
	 * Bitmaps keyed by resource id; loading the same id again replaces the earlier bitmap.
	 */
	private HashMap bitmaps;

	/**
	 * Shared scratch rects, overwritten by every draw call, so draw calls must not run from two
	 * threads at once.
	 */
	Rect sourceRect;

	Rect destRect;

	private Paint bitmapPaint;

	private Paint textPaint;

	private Paint shadowPaint;

	public SpriteRenderer(GameView view) {

		bitmaps = new HashMap();

		resources = view.getResources();

		sourceRect = new Rect();

		destRect = new Rect();

		bitmapPaint = new Paint();

		textPaint = new Paint();

		shadowPaint = new Paint();

		this.bitmapPaint.setFilterBitmap(true);

		this.textPaint.setAntiAlias(true);

		this.textPaint.setFilterBitmap(true);

		this.shadowPaint.setAntiAlias(true);

		this.shadowPaint.setFilterBitmap(true);

	}

	public void setScreenSize(int screenWidth, int screenHeight, boolean scaled) {

		this.screenWidth = screenWidth;

		this.screenHeight = screenHeight;

		this.scaled = scaled;

	}

	public void setCanvas(Canvas canvas) {

		this.canvas = canvas;

	}

	/**
	 * Only scaleKind values 1, 4 and 8 are rescaled, and only when scaled is true; any other value
	 * keeps the decoded size.
	 */
	public void loadBitmapScaled(int resid, int scaleKind) {

		// Load some bitmap data.

		// Create new options instance.

		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inPurgeable = true;

		options.inSampleSize = 1;

		// inScaled false with inDensity 0 keeps the resource at its stored pixel size, so all
		// scaling comes from this class.
		options.inScaled = false;

		options.inDensity = 0;

		// Get the bitmap.

		Bitmap bitmap = BitmapFactory.decodeResource(resources, resid, options);

		// Scale the image to the screen when scaling is enabled.

		if (scaled) {
			switch (scaleKind) {
			case 1:
				bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth,
						screenHeight, true);
				break;
			case 4:
				// Example: a 480x800 screen gives 160*480/320 = 240 by 40*800/480 = 66 pixels;
				// integer division truncates.
				bitmap = Bitmap.createScaledBitmap(bitmap, 160 * screenWidth
						/ 320, 40 * screenHeight / 480, true);
				break;
			case 8:
				// Full screen width by 40 design units tall, rounded to nearest; on 480x800 this
				// gives 480 by 67.
				bitmap = Bitmap.createScaledBitmap(bitmap, (int) (screenWidth * 320.0f
						/ 320.0f + 0.5f), (int) (40.0f * screenHeight / 480.0f + 0.5f), true);
				break;
			}

		}

		bitmaps.put(new Integer(resid), bitmap);

	}
	
	public void loadBitmapResized(int resid, int width, int height) {

		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inPurgeable = false;

		options.inSampleSize = 1;

		options.inScaled = false;

		options.inDensity = 0;

		Bitmap bitmap = BitmapFactory.decodeResource(resources, resid, options);

		// width and height are in design units; 100x50 on a 640x960 screen becomes 200x100.
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth * width / 320 , screenHeight * height / 480, true);

		bitmaps.put(new Integer(resid), resizedBitmap);

	}

	public void loadBitmap(int resid) {

		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inPurgeable = true;

		options.inSampleSize = 1;

		options.inScaled = false;

		options.inDensity = 0;

		Bitmap bitmap = BitmapFactory.decodeResource(resources, resid, options);

		bitmaps.put(new Integer(resid), bitmap);

	}

	/** Load a bitmap from a resource id in RGB_565 format */

	public void loadBitmapRgb565(int resid) {

		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inPurgeable = true;

		options.inSampleSize = 1;

		options.inScaled = false;

		options.inDensity = 0;

		options.inDither = false;

		options.inPreferredConfig = Bitmap.Config.RGB_565;

		Bitmap bitmap = BitmapFactory.decodeResource(resources, resid, options);

		bitmaps.put(new Integer(resid), bitmap);

	}

	/** Fill the screen with an RGB color and an alpha value */

	public void fillColor(int red, int green, int blue, int alpha) {

		canvas.drawARGB(alpha, red, green, blue);

	}

	/** Draw the bitmap at the specified resource id's location */

	public void drawSprite(int id, float dstX, float dstY, float dstWidth,
			float dstHeight, float srcLeft, float srcTop, float srcRight,
			float srcBottom) {

		drawSpriteFiltered(id, dstX, dstY, dstWidth, dstHeight, srcLeft,
				srcTop, srcRight, srcBottom, true);

	}

	/** Draw the bitmap at the specified resource id's location */

	public void drawSpriteFiltered(int id, float dstX, float dstY,
			float dstWidth, float dstHeight, float srcLeft, float srcTop,
			float srcRight, float srcBottom, boolean filter) {

		// An id that was never loaded draws nothing instead of throwing.
		Bitmap bitmap = (Bitmap) bitmaps.get(new Integer(id));

		if (bitmap != null) {

			int bitmapWidth = bitmap.getWidth();

			int bitmapHeight = bitmap.getHeight();

			// Source coordinates are fractions of the bitmap, 0 to 1; 0.5 on a 200 pixel wide
			// bitmap gives 100, truncated.
			sourceRect.left = (int) (bitmapWidth * srcLeft);

			sourceRect.right = (int) (bitmapWidth * srcRight);

			sourceRect.top = (int) (bitmapHeight * srcTop);

			sourceRect.bottom = (int) (bitmapHeight * srcBottom);

			setDestRect(dstX, dstY, dstWidth, dstHeight);

			// Without a paint the bitmap is drawn unfiltered, which keeps hard pixel edges when
			// scaled.
			if (filter) {

				canvas.drawBitmap(bitmap, sourceRect, destRect, bitmapPaint);

			} else {

				canvas.drawBitmap(bitmap, sourceRect, destRect, null);

			}

		}

	}

	/** Draw the bitmap at the specified resource id's location */

	public void drawSpriteOn(Canvas spritecanvas, int id, float dstX,
			float dstY, float dstWidth, float dstHeight, float srcLeft,
			float srcTop, float srcRight, float srcBottom) {

		Bitmap bitmap = (Bitmap) bitmaps.get(new Integer(id));

		if (bitmap != null) {

			int bitmapWidth = bitmap.getWidth();

			int bitmapHeight = bitmap.getHeight();

			sourceRect.left = (int) (bitmapWidth * srcLeft);

			sourceRect.right = (int) (bitmapWidth * srcRight);

			sourceRect.top = (int) (bitmapHeight * srcTop);

			sourceRect.bottom = (int) (bitmapHeight * srcBottom);

			setDestRect(dstX, dstY, dstWidth, dstHeight);

			spritecanvas.drawBitmap(bitmap, sourceRect, destRect, bitmapPaint);

		}

	}

	/** Draw the full bitmap at the specified resource id's location */

	public void drawSpriteFull(int id, float dstX, float dstY, float dstWidth,
			float dstHeight) {

		Bitmap bitmap = (Bitmap) bitmaps.get(new Integer(id));

		if (bitmap != null) {

			int bitmapWidth = bitmap.getWidth();

			int bitmapHeight = bitmap.getHeight();

			sourceRect.left = 0;

			sourceRect.right = bitmapWidth;

			sourceRect.top = 0;

			sourceRect.bottom = bitmapHeight;

			setDestRect(dstX, dstY, dstWidth, dstHeight);

			canvas.drawBitmap(bitmap, sourceRect, destRect, bitmapPaint);

		}

	}

	/** Draw the bitmap at the specified location */

	public void drawBitmapFull(Bitmap bitmap, int dstX, int dstY, int dstWidth,
			int dstHeight) {

		// Takes a raw bitmap, not a resource id, so a null bitmap throws here.
		int bitmapWidth = bitmap.getWidth();

		int bitmapHeight = bitmap.getHeight();

		sourceRect.left = 0;

		sourceRect.right = bitmapWidth;

		sourceRect.top = 0;

		sourceRect.bottom = bitmapHeight;

		setDestRect(dstX, dstY, dstWidth, dstHeight);

		canvas.drawBitmap(bitmap, sourceRect, destRect, bitmapPaint);

	}

	/** Draw a bitmap region at the specified location */

	public void drawBitmapCropped(Bitmap bitmap, int dstX, int dstY,
			int dstWidth, int dstHeight, float srcLeft, float srcTop,
			float srcRight, float srcBottom) {

		int bitmapWidth = bitmap.getWidth();

		int bitmapHeight = bitmap.getHeight();

		sourceRect.left = (int) (bitmapWidth * srcLeft);

		sourceRect.right = (int) (bitmapWidth * srcRight);

		sourceRect.top = (int) (bitmapHeight * srcTop);

		sourceRect.bottom = (int) (bitmapHeight * srcBottom);

		setDestRect(dstX, dstY, dstWidth, dstHeight);

		canvas.drawBitmap(bitmap, sourceRect, destRect, bitmapPaint);

	}

	/** Draw a bitmap at the specified location */

	public void drawBitmapAt(Bitmap bitmap, int dstX, int dstY) {

		canvas.drawBitmap(bitmap, dstX, dstY, bitmapPaint);

	}

	/** Draw a bitmap at a specified location onto a specified canvas */

	public void drawBitmapOn(Canvas drawcanvas, Bitmap bitmap, int dstX,
			int dstY) {

		drawcanvas.drawBitmap(bitmap, dstX, dstY, bitmapPaint);

	}

	/** Set up the coordinates of the destination rectangle */

	public void setDestRect(float dstX, float dstY, float dstWidth,
			float dstHeight) {

		// Map from the 320x480 design space to the screen.

		int left = (int) (screenWidth * dstX / 320 + 0.5f);

		int top = (int) (screenHeight * dstY / 480 + 0.5f);

		// Example: screenWidth 480, dstX 10, dstWidth 20 gives left 15 and right 45.
		int right = (int) (screenWidth * (dstX + dstWidth) / 320 + 0.5f);

		int bottom = (int) (screenHeight * (dstY + dstHeight) / 480 + 0.5f);

		destRect.left = left;

		destRect.right = right;

		destRect.top = top;

		destRect.bottom = bottom;

	}

	/** Scale the value, X axis */

	public float toScreenX(float x) {

		return x / 320 * screenWidth;

	}

	/** Scale the value, Y axis */

	public float toScreenY(float y) {

		return y / 480 * screenHeight;

	}

	/**
	 * Draw text with a shadow.
	 * 
	 * @param text The text string to draw
	 * @param originX Left starting point
	 * @param originY Base line
	 * @param fontHeight Font height
	 * @param color Font color
	 * @param alpha Transparency of the font, where 0 means "invisible"
	 *        and 255 means "opaque"
	 * @param shadow Unused; the shadow is always drawn
	 */

	public void drawShadowedText(String text, int originX, int originY,
			int fontHeight, int color, int alpha, boolean shadow) {

		// Font size follows screen width only, so text keeps its width-relative size on tall
		// screens.
		textPaint.setTextSize(screenWidth * fontHeight / 320.0f + 0.5f);

		textPaint.setColor(color);

		textPaint.setFakeBoldText(true);

		textPaint.setAlpha(alpha);

		shadowPaint.setTextSize(screenWidth * fontHeight / 320.0f + 0.5f);

		shadowPaint.setColor(Color.BLACK);

		shadowPaint.setFakeBoldText(true);

		shadowPaint.setAlpha(alpha);

		// Draw type area

		originX = (int) (screenWidth * originX / 320.0f + 0.5f);

		originY = (int) (screenHeight * originY / 480.0f + 0.5f);

		// Shadow is drawn first, offset by 2 screen pixels, so the text covers it; the offset does
		// not scale with the screen.
		canvas.drawText(text, originX + 2, originY + 2, shadowPaint);

		canvas.drawText(text, originX, originY, textPaint);

	}

	public void drawAlignedText(String text, int originX, int originY,
			int fontHeight, int color, Typeface customFont,
			Paint.Align alignment) {

		textPaint.setTextSize(screenWidth * fontHeight / 320.0f + 0.5f);

		textPaint.setColor(color);

		textPaint.setFakeBoldText(true);

		// The typeface and alignment set here stay on the shared paints for later calls.
		textPaint.setTypeface(customFont);

		textPaint.setTextAlign(alignment);

		shadowPaint.setTextSize(screenWidth * fontHeight / 320.0f + 0.5f);

		shadowPaint.setColor(Color.BLACK);

		shadowPaint.setFakeBoldText(true);

		shadowPaint.setTypeface(customFont);

		shadowPaint.setTextAlign(alignment);

		// Draw type area

		originX = (int) (screenWidth * originX / 320.0f + 0.5f);

		originY = (int) (screenHeight * originY / 480.0f + 0.5f);

		// This shadow is offset by 1 pixel, unlike the 2 pixels in drawShadowedText and
		// drawMultilineText.
		canvas.drawText(text, originX + 1, originY + 1, shadowPaint);

		canvas.drawText(text, originX, originY, textPaint);

	}

	public void drawLeftText(String text, int originX, int originY,
			int fontHeight, int color, Typeface customFont) {

		drawAlignedText(text, originX, originY, fontHeight, color, customFont,
				Paint.Align.LEFT);

	}

	public void drawCenteredText(String text, int originX, int originY,
			int fontHeight, int color, Typeface customFont, boolean shadow) {

		drawAlignedText(text, originX, originY, fontHeight, color, customFont,
				Paint.Align.CENTER);

	}

	public void drawMultilineText(String text, int originX, int originY,
			int fontHeight, int color, Typeface customFont, int align,
			int linegap) {

		textPaint.setTextSize(screenWidth * fontHeight / 320.0f + 0.5f);

		textPaint.setColor(color);

		textPaint.setFakeBoldText(true);

		textPaint.setTypeface(customFont);

		// Line gap is in design units and scaled by width with integer division.
		linegap = screenWidth * linegap / 320;

		shadowPaint.setTextSize(screenWidth * fontHeight / 320.0f + 0.5f);

		shadowPaint.setColor(Color.BLACK);

		shadowPaint.setFakeBoldText(true);

		shadowPaint.setTypeface(customFont);

		// Draw type area

		originX = (int) (screenWidth * originX / 320.0f + 0.5f);

		originY = (int) (screenHeight * originY / 480.0f + 0.5f);

		String[] lines = text.split("\n");

		for (String current : lines) {

			switch (align) {

			case ALIGN_LEFT:

				canvas.drawText(current, originX + 2, originY + 2, shadowPaint);

				canvas.drawText(current, originX, originY, textPaint);

				// Lines advance by the font's full height, descent minus ascent, plus the scaled
				// gap.
				originY += textPaint.descent() - textPaint.ascent() + linegap;

				break;

			case ALIGN_CENTER:

				// Case 1 (ALIGN_CENTER) estimates line width as half the font size per character
				// and shifts by half that amount, without measuring the glyphs.
				int shift = current.length() * ((int) textPaint.getTextSize()/ 2) / 2;

				canvas.drawText(current, originX - shift + 2, originY + 2,

				shadowPaint);

				canvas.drawText(current, originX - shift, originY, textPaint);

				originY += textPaint.descent() - textPaint.ascent() + linegap;

				break;

			case ALIGN_RIGHT:

				// Case 2 (ALIGN_RIGHT) shifts by that whole estimate; values other than 0, 1 and 2
				// draw nothing.
				int shift2 = current.length() * ((int) textPaint.getTextSize()/ 2);

				canvas.drawText(current, originX - shift2 + 2, originY + 2,

				shadowPaint);

				canvas.drawText(current, originX - shift2, originY, textPaint);

				originY += textPaint.descent() - textPaint.ascent() + linegap;

				break;

			}

		}

		// Resets the typeface, but alignment and fake bold stay set.
		textPaint.setTypeface(Typeface.DEFAULT);

	}

	/** Draw the bitmap at the specified resource id's location */

	public void drawRotatedSprite(int id, float dstX, float dstY,

	float dstWidth, float dstHeight, float angle, float imagecenterx,
			float imagecentery) {

		// Negative ids draw nothing.
		if (id >= 0) {

			Bitmap bitmap = (Bitmap) bitmaps.get(new Integer(id));

			if (bitmap != null) {

				int bitmapWidth = bitmap.getWidth();

				int bitmapHeight = bitmap.getHeight();

				sourceRect.left = 0;

				sourceRect.right = bitmapWidth;

				sourceRect.top = 0;

				sourceRect.bottom = bitmapHeight;

				setDestRect(dstX, dstY, dstWidth, dstHeight);

				// save and restore limit the rotation to this one sprite.
				canvas.save();

				// The pivot is in design units and converted to screen pixels, like the
				// destination rect.
				canvas.rotate(angle, toScreenX(imagecenterx),

				toScreenY(imagecentery));

				canvas.drawBitmap(bitmap, sourceRect, destRect, bitmapPaint);

				canvas.restore();

			}

		}

	}
}
