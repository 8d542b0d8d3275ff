/*
 * Checks the local high-score tables kept in scorePref. Seeded rows must be drawn in order with
 * their levels. The rank title must follow fixed steps of level or score. saveHighScore must
 * insert a new score at its place and keep exactly ten rows. Drawn text is captured with
 * recordTexts, and the rank title is found as the first captured string that is one of RANKS.
 */
package com.ralrozo.swipedfruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp")
public class LocalHighScoresTest {

	/**
	 * Ordered lowest to highest. The fourth column of each case in
	 * rankTitleFollowsLevelOrScoreSteps is an index into this list.
	 */
	private static final List<String> RANKS = Arrays.asList("Amateur", "Good Learner", "Skilled Gamer",
			"Master Tactician", "Legendary Wizard");

	/** High scores > Local highscore > Classic shows the ten stored rows and the rank title. */
	@Test
	public void classicListShowsTenRowsAndRank() {
		GameDriver game = new GameDriver().toMainMenu();
		SharedPreferences.Editor table = scores(game).edit();
		// Seeds scores 1000, 990 … 910 and levels 7, 7, 6, 6 … 3, 3. The integer division i / 2
		// gives each level to two rows.
		for (int i = 0; i < 10; i++)
			table.putString("Swipedv1.0.0_clname" + i, "P" + i).putLong("Swipedv1.0.0_clscore" + i, 1000 - i * 10)
					.putInt("Swipedv1.0.0_cllevel" + i, 7 - i / 2);
		table.commit();
		// Four taps walk through the high-score menus to the Classic local list, which is state 6.
		game.tap(88, 324);
		game.tap(239, 303);
		game.tap(237, 106);
		game.tap(88, 115);
		assertEquals(6, ScreenRenderer.getState());
		List<String> texts = drawn(game);
		for (int i = 0; i < 10; i++) {
			// Each row is drawn as name, then score two texts later, then level four texts later.
			int row = texts.indexOf("P" + i);
			assertEquals(String.valueOf(1000 - i * 10), texts.get(row + 2));
			assertEquals(String.valueOf(7 - i / 2), texts.get(row + 4));
		}
		// The best level is 7, the same rank index 2 that case {1, 8, 0, 2} gives.
		assertEquals("Skilled Gamer", firstRank(texts));
	}

	/** The rank title follows the best level (classic, score panic, gem mania) or best score (time attack). */
	@Test
	public void rankTitleFollowsLevelOrScoreSteps() {
		GameDriver game = new GameDriver();
		game.until(() -> !GameActivity.gameView.loading);
		// Columns are game mode, first level, first score and expected rank index. Modes 0 to 2
		// rank by level: 2→0, 3→1, 8→2, 11→3, 12→4. Modes 3, 4 and 6 rank by score: 14999→0,
		// 100000→2, 900000→4.
		int[][] cases = { { 0, 2, 0, 0 }, { 0, 3, 0, 1 }, { 1, 8, 0, 2 }, { 2, 11, 0, 3 }, { 0, 12, 0, 4 },
				{ 3, 1, 14999, 0 }, { 4, 1, 100000, 2 }, { 6, 1, 900000, 4 } };
		for (int[] c : cases) {
			GameActivity.gameMode = c[0];
			GameActivity.firstLevel = c[1];
			GameActivity.firstScore = c[2];
			// drawRankPanel is called directly, with no frame, so only the panel's texts are
			// recorded.
			List<String> texts = game.recordTexts();
			ScreenRenderer.drawRankPanel();
			assertEquals(Arrays.toString(c), RANKS.get(c[3]), firstRank(texts));
		}
	}

	/** A new score goes into its place in the local table, the table keeps ten rows. */
	@Test
	public void newScoreTakesItsPlaceInTenRows() {
		GameDriver game = new GameDriver();
		game.until(() -> !GameActivity.gameView.loading);
		SharedPreferences prefs = scores(game);
		// saveHighScore takes the player name from this preference, as the gmname5 check shows.
		SharedPreferences.Editor table = prefs.edit().putString("Swipedv1.0.0_playername", "Newbie");
		for (int i = 0; i < 10; i++)
			table.putLong("Swipedv1.0.0_gmscore" + i, 1000 - i * 100).putInt("Swipedv1.0.0_gmlevel" + i, 10 - i);
		table.commit();
		GameState.setGameMode(5);
		GameState.score2 = 550;
		GameState.level = 4;
		// 550 goes in between 600 and 500 at index 5. The old rows 5 to 8 shift down one place and
		// 100 drops off. The old level 5 moves to gmlevel6.
		GameState.saveHighScore();
		GameState.score2 = 50;
		// 50 is below the new tenth row, 200, so the table does not change and no gmscore10 key
		// appears.
		GameState.saveHighScore();
		long[] expected = { 1000, 900, 800, 700, 600, 550, 500, 400, 300, 200 };
		for (int i = 0; i < 10; i++)
			assertEquals(expected[i], prefs.getLong("Swipedv1.0.0_gmscore" + i, -1));
		assertEquals("Newbie", prefs.getString("Swipedv1.0.0_gmname5", null));
		assertEquals(4, prefs.getInt("Swipedv1.0.0_gmlevel5", 0));
		assertEquals(5, prefs.getInt("Swipedv1.0.0_gmlevel6", 0));
		assertFalse(prefs.contains("Swipedv1.0.0_gmscore10"));

		// In mode 6 the saved value is bestScore, 700, not the negative score2, and it goes to the
		// spscore keys.
		GameState.setGameMode(6);
		GameState.score2 = -1000;
		GameState.bestScore = 700;
		GameState.saveHighScore();
		assertEquals(700, prefs.getLong("Swipedv1.0.0_spscore0", 0));
	}

	private static SharedPreferences scores(GameDriver game) {
		return game.activity.getSharedPreferences("scorePref", Context.MODE_PRIVATE);
	}

	/**
	 * Returns null when no rank title was drawn.
	 */
	private static String firstRank(List<String> texts) {
		return texts.stream().filter(RANKS::contains).findFirst().orElse(null);
	}

	private static List<String> drawn(GameDriver game) {
		List<String> texts = game.recordTexts();
		game.frame();
		return texts;
	}
}
