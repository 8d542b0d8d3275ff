package com.ralrozo.swipedfruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp")
public class GameModesTest {

	private static GameDriver play(int modeY) {
		GameDriver game = new GameDriver().toMainMenu();
		game.tap(88, 188);
		game.tap(237, modeY);
		return game.play();
	}

	/** Gem Mania starts with five per-fruit goals and a swipe over goal fruits counts toward them. */
	@Test
	public void gemManiaSwipeCountsTowardGoals() {
		GameDriver game = play(172);
		assertEquals(5, GameState.gameMode);
		int goalsSet = 0;
		for (int[] goal : GameState.bonusPositions)
			if (goal[0] >= 0)
				goalsSet++;
		assertEquals(5, goalsSet);
		int[][] trail = GameDriver.sameFruitTrail();
		int fruit = GameState.cells[trail[0][0]][trail[0][1]].slot;
		game.swipe(trail);
		game.until(() -> GameState.score2 > 0 && !GameState.resolving);
		int counted = 0;
		for (int m = 0; m < 8; m++)
			if (GameState.tileTypes[m] == fruit)
				counted = GameState.collected[m];
		assertTrue(counted >= 3);
	}

	/** Score Panic's score drains with no input. */
	@Test
	public void scorePanicScoreDrains() {
		GameDriver game = play(239);
		assertEquals(6, GameState.gameMode);
		game.until(() -> GameState.score2 < 0);
	}

	/** Time Attack > background picker (column 2, middle row) > 1 min counts down on that background. */
	@Test
	public void timeAttackCountsDownOnChosenBackground() {
		GameDriver game = new GameDriver().toMainMenu();
		game.tap(88, 188);
		game.tap(237, 305);
		game.tap(91, 339);
		assertEquals(3, ScreenRenderer.getState());
		game.tap(150, 190);
		game.tap(42, 418);
		game.tap(237, 124);
		game.play();
		assertEquals(4, GameState.backgroundIndex);
		assertEquals(60, GameState.timeLimit);
		game.until(() -> GameState.clockSeconds < 60 && GameState.clockSeconds > 55);
	}

	private static void ends(GameDriver game, int mode, Runnable meet, int endState) {
		GameState.setGameMode(mode);
		GameState.reset(true);
		GameState.setGameState(0);
		game.frame();
		meet.run();
		game.until(() -> GameState.getGameState() >= 2);
		assertEquals("mode " + mode, endState, GameState.getGameState());
	}

	/** Level end per mode: the goal met completes the level (state 2), time or score run out ends the game (state 3). */
	@Test
	public void levelEndsPerMode() {
		GameDriver game = play(106);
		Runnable timeUp = () -> GameState.endTime = GameState.currentTime - 2000;
		ends(game, 4, () -> GameState.score2 = GameState.levelStartScore + GameState.targetScore, 2);
		ends(game, 4, timeUp, 3);
		ends(game, 5, () -> {
			for (int[] goal : GameState.bonusPositions)
				for (int j = 0; j < 8; j++)
					if (GameState.tileTypes[j] == goal[0])
						GameState.collected[j] = goal[1];
		}, 2);
		ends(game, 5, timeUp, 3);
		ends(game, 6, () -> GameState.tilesCleared = GameState.score, 2);
		ends(game, 6, () -> GameState.score2 = -1000, 3);
		ends(game, 7, timeUp, 3);
		ends(game, 8, timeUp, 3);
		assertFalse(GameState.dropping);
	}

	/** The clock holds its seconds while a gem's ray runs (endingLevel), so the level is not lost as the ray ends. */
	@Test
	public void gemRayDoesNotRunTheClockOut() {
		GameDriver game = play(106);
		GameState.endingLevel = true;
		game.frame();
		game.frame();
		GameState.endingLevel = false;
		game.frame();
		assertTrue(GameState.livesLeft > 0);
	}
}
