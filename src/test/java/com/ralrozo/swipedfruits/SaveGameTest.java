/*
 * Checks saved games. Leaving through Option stores the board and score, and Classic then offers
 * to continue. Continuous mode reads its progress from gameStatePref and can be reset to level 1.
 * saveGame followed by reset(false) restores board, tiles, score and mode-specific fields for
 * modes 5 and 7. Dialog answers go through answer, which checks the message before clicking. board
 * gives a flat copy of the 8×8 cell slots for comparison.
 */
package com.ralrozo.swipedfruits;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp")
public class SaveGameTest {

	/**
	 * A frame runs first so the Option tap is handled. The second tap leaves for the menu, and the
	 * loop waits for mode 0. Leaving this way is the path that saves.
	 */
	private static void toMenuThroughOption(GameDriver game) {
		game.frame();
		game.tap(287, 420);
		assertEquals(1, GameState.getGameState());
		game.tap(232, 304);
		game.until(() -> GameView.getMode() == 0);
	}

	/**
	 * A frame after the click lets the game act on the answer before the next check.
	 */
	private static void answer(GameDriver game, String message, int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		game.frame();
	}

	/**
	 * Row-major: index i maps to row i / 8 and column i % 8, so 10 is cells[1][2].
	 */
	private static int[] board() {
		int[] slots = new int[64];
		for (int i = 0; i < 64; i++)
			slots[i] = GameState.cells[i / 8][i % 8].slot;
		return slots;
	}

	/** Option saves; Classic then asks to continue: Yes restores board and score, No starts level 1. */
	@Test
	public void optionSavesAndClassicContinues() {
		GameDriver game = new GameDriver().toMainMenu().startClassic();
		game.swipe(GameDriver.sameFruitTrail());
		game.settle(() -> GameState.score2 > 0);
		int score = GameState.score2;
		// Captured before leaving so the continued game can be compared cell by cell.
		int[] saved = board();
		toMenuThroughOption(game);
		game.tap(88, 188);
		game.tap(237, 106);
		answer(game, "Do you want to Continue saved Game?", DialogInterface.BUTTON_POSITIVE);
		game.until(() -> GameView.getMode() == 1);
		assertEquals(score, GameState.score2);
		assertArrayEquals(saved, board());
		toMenuThroughOption(game);
		game.tap(88, 188);
		game.tap(237, 106);
		// Declining the saved game starts a new one at score 0, level 1.
		answer(game, "Do you want to Continue saved Game?", DialogInterface.BUTTON_NEGATIVE);
		game.until(() -> GameView.getMode() == 1);
		assertEquals(0, GameState.score2);
		assertEquals(1, GameState.level);
	}

	/** Continuous continues saved progress; Reset continuous asks, and Yes starts it again at level 1. */
	@Test
	public void continuousResumesAndResetStartsAtLevelOne() {
		GameDriver game = new GameDriver().toMainMenu();
		SharedPreferences prefs = game.activity.getSharedPreferences("gameStatePref", Context.MODE_PRIVATE);
		// Seeds level 3 in slot 0 and score 1500 in slot 2, with gamestate 1 marking saved
		// progress. Slot 1 is not checked.
		prefs.edit().putInt("Swipedv1.0.0_cn_game0", 3).putInt("Swipedv1.0.0_cn_game1", 900)
				.putInt("Swipedv1.0.0_cn_game2", 1500).putInt("Swipedv1.0.0_cn_gamestate", 1).commit();
		game.tap(88, 188);
		game.tap(237, 369);
		game.play();
		assertEquals(3, GameState.level);
		assertEquals(1500, GameState.score2);
		toMenuThroughOption(game);
		game.tap(88, 188);
		game.tap(91, 339);
		// Yes removes the saved slots and sets gamestate to 0, so the next Continuous game starts
		// at level 1.
		answer(game, "Do you want to reset continous mode to Level 1?", DialogInterface.BUTTON_POSITIVE);
		assertFalse(prefs.contains("Swipedv1.0.0_cn_game0"));
		assertEquals(0, prefs.getInt("Swipedv1.0.0_cn_gamestate", -1));
		game.tap(237, 369);
		game.play();
		assertEquals(1, GameState.level);
		assertEquals(0, GameState.score2);
	}

	/** Save slots: what saveGame writes for Gem Mania and Time Attack, loadLevel reads back. */
	@Test
	public void saveSlotsReadBack() {
		GameDriver game = new GameDriver().toMainMenu();
		// Mode 1 and a one-minute Time Attack are set directly so saveGame runs as if a game were
		// in play.
		GameView.setMode(1);
		GameActivity.timeAttackMinutes = 1;
		for (int mode : new int[] { 5, 7 }) {
			GameState.setGameMode(mode);
			// Starts a fresh game, unpaused, before setting the fields to save.
			GameState.reset(true);
			GameState.setGameState(0);
			game.until(() -> !GameState.paused);
			GameState.collected[1] = 7;
			GameState.score2 = 345;
			GameState.tilesCleared = 12;
			GameState.clockSeconds = 42;
			// Moves the background one step past the current index, wrapping at 9 (8 becomes 0). A
			// restored value can then only come from the save.
			GameState.timeModeBackground = (GameView.getTimeAttackBgIndex() + 1) % 9;
			GameState.saveGame();
			int[] saved = board();
			int[] tiles = GameState.tileTypes.clone();
			int[] collected = GameState.collected.clone();
			// Each inner row is cloned, because clone on the outer array alone would share rows
			// with the live bonusPositions.
			int[][] goals = Arrays.stream(GameState.bonusPositions).map(int[]::clone).toArray(int[][]::new);
			int background = GameState.timeModeBackground;
			// reset(true) wipes the state, then reset(false) loads it back from the save.
			GameState.reset(true);
			GameState.reset(false);
			assertArrayEquals(saved, board());
			assertArrayEquals(tiles, GameState.tileTypes);
			assertEquals(345, GameState.score2);
			assertEquals(12, GameState.tilesCleared);
			if (mode == 5) {
				assertArrayEquals(collected, GameState.collected);
				assertArrayEquals(goals, GameState.bonusPositions);
			} else {
				// In mode 7 the saved clockSeconds, 42, comes back as timeLimit.
				assertEquals(42, GameState.timeLimit);
				assertEquals(background, GameState.backgroundIndex);
			}
		}
	}
}
