/*
 * Checks that menu and high-score buttons start Play Games screens for result, and that the share
 * button sends text. Each expected launch goes through opened, which taps and then pulls the next
 * activity started for result. Taps that change screens are checked by ScreenRenderer state
 * instead.
 */
package com.ralrozo.swipedfruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp")
public class PlayGamesTest {

	/**
	 * Every Play Games and share launch is expected to use request code 5000, and opened asserts
	 * that before returning the intent.
	 */
	private static Intent opened(GameDriver game, float x, float y) {
		game.tap(x, y);
		ShadowActivity.IntentForResult started = shadowOf(game.activity).getNextStartedActivityForResult();
		assertEquals(5000, started.requestCode);
		return started.intent;
	}

	/** Menu and high-score buttons open the Play Games screens; Tap to share shares. */
	@Test
	public void buttonsOpenPlayGamesScreensAndShare() {
		GameDriver game = new GameDriver().toMainMenu();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", opened(game, 275, 263).getAction());
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", opened(game, 275, 327).getAction());
		Intent share = opened(game, 252, 130);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Playing Swiped Fruits"));
		// Opens high-score screen 19, where one button starts the achievements screen and another
		// leads to state 5.
		game.tap(88, 324);
		assertEquals(19, ScreenRenderer.getState());
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", opened(game, 239, 139).getAction());
		game.tap(239, 219);
		assertEquals(5, ScreenRenderer.getState());
		// The Classic leaderboard button must pass the id held in R.string.Classic as the
		// LEADERBOARD_ID extra.
		Intent board = opened(game, 237, 106);
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", board.getAction());
		assertEquals(game.activity.getString(R.string.Classic),
				board.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
	}
}
