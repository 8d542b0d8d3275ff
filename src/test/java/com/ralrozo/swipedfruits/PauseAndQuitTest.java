/*
 * Runs a classic game through the pause and Option overlays, the Settings panel opened from the
 * pause overlay, and the quit dialog that Back shows. It checks GameState, GameView and
 * GameActivity flags after each step. Each Back press needs a frame before the dialog or mode
 * change can be seen.
 */
package com.ralrozo.swipedfruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp")
public class PauseAndQuitTest {

	/** Pause/Option > Resume, Settings; Back asks to quit, No plays on, Yes goes to the main menu. */
	@Test
	public void pauseResumeAndQuit() {
		GameDriver game = new GameDriver().toMainMenu().startClassic();
		// The pause button sets game state 1 and isPaused, and the tap at (232, 226) returns to
		// state 0.
		game.tap(36, 420);
		assertEquals(1, GameState.getGameState());
		assertTrue(GameState.isPaused);
		game.tap(232, 226);
		assertEquals(0, GameState.getGameState());
		// One frame runs before the Option button is tapped.
		game.frame();
		game.tap(287, 420);
		assertEquals(1, GameState.getGameState());
		// The pause must not show a time gap of a minute or more since the animation start.
		assertTrue(GameState.currentTime - GameState.animStartMillis < 60000);
		game.tap(232, 144);
		assertTrue(GameActivity.pauseSettingsOpen);
		game.tap(71, 414);
		assertFalse(GameActivity.pauseSettingsOpen);
		game.tap(232, 226);
		assertEquals(0, GameState.getGameState());

		game.activity.onBackPressed();
		game.frame();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to quit current game?", shadowOf(dialog).getMessage());
		// The negative button keeps play going in mode 1, with playHalted cleared.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		game.frame();
		assertEquals(1, GameView.getMode());
		assertFalse(GameState.playHalted);

		game.activity.onBackPressed();
		game.frame();
		// The positive button leaves for the main menu in mode 0, state 0, with dialogShowing
		// cleared.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		game.frame();
		assertEquals(0, GameView.getMode());
		assertEquals(0, ScreenRenderer.getState());
		assertFalse(GameActivity.dialogShowing);
	}
}
