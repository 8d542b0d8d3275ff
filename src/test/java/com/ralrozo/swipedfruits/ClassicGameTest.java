package com.ralrozo.swipedfruits;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp")
public class ClassicGameTest {

	/** Job 2: New Game > Classic; a swipe over three same fruits clears them, scores and refills. */
	@Test
	public void swipeOverSameFruitsScores() throws Exception {
		GameDriver game = new GameDriver().toMainMenu().startClassic();
		int[][] trail = GameDriver.sameFruitTrail();
		game.swipe(trail);
		game.until(() -> GameState.score2 > 0 && !GameState.resolving);
		for (int[] cell : trail)
			assertNotEquals(-1, GameState.cells[cell[0]][cell[1]].slot);
		assertTrue(GameState.score2 > 0);
	}
}
