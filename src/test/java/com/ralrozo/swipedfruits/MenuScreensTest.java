/*
 * Walks the Help, About and exit screens by state number. It taps buttons and sends raw touch
 * events through GameDriver. It checks that drags move the scroll offsets of ScreenRenderer and
 * that scrolling keeps going after release. It also checks the back and exit paths.
 */
package com.ralrozo.swipedfruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp")
public class MenuScreensTest {

	/** Help > Game mode and Help > Gameplay show tall pages that scroll by drag. */
	@Test
	public void helpPagesScrollByDrag() {
		GameDriver game = new GameDriver().toMainMenu();
		game.tap(198, 392);
		assertEquals(15, ScreenRenderer.getState());
		// Each pair is the y of the Help button to tap and the screen state it should open.
		for (int[] page : new int[][] { { 196, 16 }, { 272, 17 } }) {
			game.tap(237, page[0]);
			assertEquals(page[1], ScreenRenderer.getState());
			// The offset is read only after scrollDirection reaches -1.
			game.until(() -> ScreenRenderer.scrollDirection == -1);
			float top = ScreenRenderer.scrollOffset;
			// The finger moves from 300 to 220 in 20-pixel steps, 80 pixels in all. The offset is
			// expected to drop by exactly 20.
			game.touch(MotionEvent.ACTION_DOWN, 160, 300);
			for (int y = 280; y >= 220; y -= 20)
				game.touch(MotionEvent.ACTION_MOVE, 160, y);
			assertEquals(top - 20, ScreenRenderer.scrollOffset, 0);
			game.touch(MotionEvent.ACTION_UP, 160, 220);
			// After release the offset has to keep falling past 30 below its start value.
			game.until(() -> ScreenRenderer.scrollOffset < top - 30);
			game.tap(25, 418);
			assertEquals(15, ScreenRenderer.getState());
		}
	}

	/** About shows credits that scroll by themselves; a drag holds and moves them. */
	@Test
	public void aboutCreditsScrollAndDrag() {
		GameDriver game = new GameDriver().toMainMenu();
		game.tap(275, 392);
		assertEquals(18, ScreenRenderer.getState());
		// Waits until the credits have scrolled by themselves below 300.
		game.until(() -> ScreenRenderer.aboutScroll < 300);
		game.touch(MotionEvent.ACTION_DOWN, 160, 300);
		game.touch(MotionEvent.ACTION_MOVE, 160, 290);
		float held = ScreenRenderer.aboutScroll;
		// With the finger still down, 100 ms and a frame must leave the offset where it was.
		SystemClock.sleep(100);
		game.frame();
		assertEquals(held, ScreenRenderer.aboutScroll, 0);
		game.touch(MotionEvent.ACTION_MOVE, 160, 270);
		game.touch(MotionEvent.ACTION_MOVE, 160, 250);
		// Two further 20-pixel moves lower the offset by 8 in all.
		assertEquals(held - 8, ScreenRenderer.aboutScroll, 0);
		game.touch(MotionEvent.ACTION_UP, 160, 260);
		// After release the credits must move on by themselves.
		game.until(() -> ScreenRenderer.aboutScroll < held - 10);
		game.tap(161, 418);
		assertEquals(0, ScreenRenderer.getState());
	}

	/** Back on the main menu shows the exit screen; Cancel returns, Exit ends the app. */
	@Test
	public void exitScreenCancelAndExit() {
		GameDriver game = new GameDriver().toMainMenu();
		game.activity.onBackPressed();
		game.frame();
		assertEquals(20, ScreenRenderer.getState());
		// The exit screen is checked by the black pixel it draws at (160, 40).
		assertEquals(Color.BLACK, game.screen.getPixel(160, 40));
		game.tap(272, 306);
		assertEquals(0, ScreenRenderer.getState());
		assertFalse(game.activity.isFinishing());
		game.activity.onBackPressed();
		game.frame();
		// The other button of the exit screen finishes the activity.
		game.tap(48, 306);
		assertTrue(game.activity.isFinishing());
	}
}
