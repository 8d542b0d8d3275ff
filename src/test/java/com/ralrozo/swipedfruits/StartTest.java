/*
 * Checks the start-up path: mode 2 while loading, then the main menu. The +1 button must be hidden
 * while loading, shown on the main menu, and hidden again once state 4 opens.
 */
package com.ralrozo.swipedfruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp")
public class StartTest {

	/** The loading screen hands on to the main menu; the +1 button shows on the title screen only. */
	@Test
	public void loadingEndsOnTheMainMenu() {
		GameDriver game = new GameDriver();
		game.frame();
		// After the first frame the game is still in mode 2, loading, with the +1 button not
		// shown.
		assertEquals(2, GameView.getMode());
		View plusOne = GameActivity.plusOneHolder.getPlusOneButton();
		assertNotEquals(View.VISIBLE, plusOne.getVisibility());

		game.toMainMenu();
		assertEquals(View.VISIBLE, plusOne.getVisibility());
		// Tapping to state 4 must hide the button again.
		game.tap(80, 256);
		assertEquals(4, ScreenRenderer.getState());
		assertNotEquals(View.VISIBLE, plusOne.getVisibility());
	}
}
