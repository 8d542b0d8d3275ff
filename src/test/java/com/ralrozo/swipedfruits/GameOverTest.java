/*
 * Checks the end of a classic game, driven through GameDriver: a matching swipe scores, the clock
 * is forced out, and the game-over screen shows the score and a name field. Submitting writes the
 * name, score and level to row 0 of the scorePref table. A second game must then reach the
 * dropping phase. Every check reads static fields on GameState and GameActivity, so each one
 * depends on the frame drawn just before it.
 */
package com.ralrozo.swipedfruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp")
public class GameOverTest {

	/** The clock runs out; score and name field show; Submit stores the local table; the next game asks again. */
	@Test
	public void timeUpAsksNameAndSubmitStoresScore() {
		GameDriver game = new GameDriver().toMainMenu();
		game.startClassic();
		game.swipe(GameDriver.sameFruitTrail());
		// Waits until a match has raised score2, so the later checks compare a non-zero score.
		game.settle(() -> GameState.score2 > 0);
		runOutOfTime(game);
		// Recording starts before the frame, so texts holds what the game-over frame draws.
		List<String> texts = game.recordTexts();
		game.frame();
		int score = GameState.score2;
		assertTrue(texts.contains(String.valueOf(score)));
		assertEquals(View.VISIBLE, GameActivity.nameField.getVisibility());
		GameActivity.nameField.setText("Alexander");
		game.tap(273, 228);
		SharedPreferences scores = game.activity.getSharedPreferences("scorePref", Context.MODE_PRIVATE);
		// The nine-letter name comes back as its first eight letters. Row 0 is used because the
		// table starts empty.
		assertEquals("Alexande", scores.getString("Swipedv1.0.0_clname0", null));
		assertEquals(score, scores.getLong("Swipedv1.0.0_clscore0", 0));
		assertEquals(1, scores.getInt("Swipedv1.0.0_cllevel0", 0));
		assertEquals(View.INVISIBLE, GameActivity.nameField.getVisibility());

		// Leaves the game-over screen, then starts a second game to show the time-out path runs
		// again.
		game.tap(273, 304);
		game.startClassic();
		runOutOfTime(game);
		assertTrue(GameState.dropping);
	}

	/**
	 * Sets endTime to the current time on every poll, so the clock reads as expired until the
	 * state becomes 3. One more frame then draws that state.
	 */
	private static void runOutOfTime(GameDriver game) {
		game.until(() -> {
			GameState.endTime = System.currentTimeMillis();
			return GameState.getGameState() == 3;
		});
		game.frame();
	}
}
