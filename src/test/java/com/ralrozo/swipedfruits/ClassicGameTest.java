package com.ralrozo.swipedfruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp")
public class ClassicGameTest {

	/** New Game > Classic; a swipe over three same fruits clears them, scores and refills. */
	@Test
	public void swipeOverSameFruitsScores() throws Exception {
		GameDriver game = new GameDriver().toMainMenu().startClassic();
		for (int r = 0; r < 8; r++)
			for (int c = 0; c < 8; c++) {
				assertEquals(c * 40, GameState.cells[r][c].scale, 0);
				assertEquals(r * 40 + 80, GameState.cells[r][c].alpha, 0);
			}
		int[][] trail = GameDriver.sameFruitTrail();
		game.swipe(trail);
		game.until(() -> GameState.score2 > 0 && !GameState.resolving);
		for (int[] cell : trail)
			assertNotEquals(-1, GameState.cells[cell[0]][cell[1]].slot);
		assertTrue(GameState.score2 > 0);
	}

	/** A new board keeps the redraws that break runs of three: far fewer runs than 50 free draws give (about 250). */
	@Test
	public void newBoardBreaksRunsOfThree() {
		new GameDriver().toMainMenu().startClassic();
		GameState.random = new Random(7);
		int runs = 0;
		for (int n = 0; n < 50; n++) {
			GameState.fillBoard();
			for (int a = 0; a < 8; a++)
				for (int b = 0; b < 6; b++) {
					if (GameState.cells[a][b].slot == GameState.cells[a][b + 1].slot && GameState.cells[a][b].slot == GameState.cells[a][b + 2].slot)
						runs++;
					if (GameState.cells[b][a].slot == GameState.cells[b + 1][a].slot && GameState.cells[b][a].slot == GameState.cells[b + 2][a].slot)
						runs++;
				}
		}
		assertTrue("runs " + runs, runs < 140);
	}

	/** A trail through a special tile of lives 2 stops at three cells: the cell that reaches the limit is added once. */
	@Test
	public void chainThroughSpecialTileStopsAtItsLimit() {
		GameDriver game = new GameDriver().toMainMenu().startClassic();
		FruitSprite[][] cells = GameState.cells;
		cells[1][2].slot = cells[0][0].slot;
		cells[0][1].slot = 21;
		cells[0][1].lives = 2;
		game.touch(MotionEvent.ACTION_DOWN, 20, 100);
		game.frame();
		game.touch(MotionEvent.ACTION_MOVE, 60, 100);
		game.frame();
		game.touch(MotionEvent.ACTION_MOVE, 100, 140);
		assertEquals(3, GameState.selectedCount);
	}
}
