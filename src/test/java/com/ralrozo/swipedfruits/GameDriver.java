package com.ralrozo.swipedfruits;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Runs GameActivity under Robolectric as a device would: the render thread's frames are drawn on
 * a bitmap (Robolectric's surface gives no canvas), touches go through the activity, and the main
 * looper runs what the game posts to it.
 */
class GameDriver {
	final GameActivity activity;
	final Bitmap screen = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
	private final Canvas canvas = new Canvas(screen);

	GameDriver() {
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	/** One frame, then what the frame posted to the UI thread. */
	void frame() {
		GameActivity.gameView.drawScreen(canvas);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws frames until the condition holds; the game's clocks are the wall clock. */
	void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			frame();
			SystemClock.sleep(15);
		}
	}

	/** The loading screen runs its course to the main menu. */
	GameDriver toMainMenu() {
		until(() -> GameView.getMode() == 0 && ScreenRenderer.getState() == 0);
		frame();
		return this;
	}

	/** New Game > Classic, then play begins. */
	GameDriver startClassic() {
		tap(80, 188);
		tap(237, 106);
		return play();
	}

	/** A tap closes the level intro; the one-time hint is put away when it shows. */
	GameDriver play() {
		until(() -> GameView.getMode() == 1);
		tap(160, 240);
		until(() -> !GameState.paused && GameState.bitmapReady);
		GameState.hintDelayStart = 0;
		frame();
		if (GameState.hintOverlayShown)
			tap(160, 240);
		return this;
	}

	/**
	 * Waits for the condition on a still board; the hint that a first special tile's landing
	 * shows is put away, as a player taps it away.
	 */
	void settle(BooleanSupplier condition) {
		until(() -> condition.getAsBoolean() && !GameState.resolving && !GameState.animating
				&& !GameState.animating2 && !GameState.animating3 && !GameState.bombActive);
		if (GameState.hintOverlayShown)
			tap(160, 240);
	}

	/** Records the texts that the game's renderer draws from now on. */
	List<String> recordTexts() {
		List<String> texts = new ArrayList<>();
		GameView.getDrawCanvas().setCanvas(new Canvas(screen) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
				super.drawText(text, x, y, paint);
			}
		});
		return texts;
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A tap on the 320x480 grid (the screen is that size here). */
	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frame();
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	/** A swipe from cell to cell of the board (row, column pairs), 40 units a cell, board top 80. */
	void swipe(int[]... trail) {
		for (int i = 0; i < trail.length; i++) {
			touch(i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 20 + trail[i][1] * 40, 100 + trail[i][0] * 40);
			frame();
		}
		int[] last = trail[trail.length - 1];
		touch(MotionEvent.ACTION_UP, 20 + last[1] * 40, 100 + last[0] * 40);
		frame();
	}

	/** Three cells (row, column), each next to the one before, that hold the same fruit. */
	static int[][] sameFruitTrail() {
		for (int r = 0; r < 8; r++)
			for (int c = 0; c < 8; c++)
				for (int[] n : neighbours(r, c, -1, -1))
					for (int[] m : neighbours(n[0], n[1], r, c))
						return new int[][] { { r, c }, n, m };
		throw new AssertionError("no trail of three on the board");
	}

	private static java.util.List<int[]> neighbours(int r, int c, int notR, int notC) {
		java.util.List<int[]> same = new java.util.ArrayList<>();
		for (int i = Math.max(0, r - 1); i <= Math.min(7, r + 1); i++)
			for (int j = Math.max(0, c - 1); j <= Math.min(7, c + 1); j++)
				if ((i != r || j != c) && (i != notR || j != notC)
						&& GameState.cells[i][j].slot == GameState.cells[r][c].slot)
					same.add(new int[] { i, j });
		return same;
	}

	void save(String name) throws IOException {
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
