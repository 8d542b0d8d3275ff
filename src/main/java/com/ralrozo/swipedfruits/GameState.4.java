/*
 * Holds the game's state in static fields and restores a saved game from SharedPreferences into
 * it. loadLevel picks a key prefix from the mode and reads numbered integer keys in a fixed order
 * into counters, the 8x8 cells grid and per-mode goals. It then resets flags and timestamps,
 * prepares the background bitmap with a scoreboard drawn on it, and calls updateProgressBar and
 * layoutBoard. beginDrop snapshots cells into cellsCopy, refills the board and saves.
 * updateProgressBar turns a mode-specific ratio into a stepped bar width, and redrawIfChanged
 * repaints the fruit grid onto the background only when the cached sprite indices in cellTypes no
 * longer match.
 */
package com.ralrozo.swipedfruits;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import java.util.Random;

public class GameState {
	static int level;
	static int bonusPending;
	public static SpriteRenderer renderer;
	public static int score;
	public static int baseGoal;
	public static int comboBonus;
	public static int comboCount;
	public static int boardY;
	public static boolean paused;
	public static int elapsedFrames;
	public static int hintCount;
	public static int levelIndex;
	public static int bonusCount;
	public static int bestRank;
	public static int levelParamF;
	public static int difficulty;
	public static boolean animating;
	public static boolean pendingAnimation;
	public static boolean animating2;
	public static boolean animating3;
	public static boolean comboPending;
	public static long lastBombTime;
	public static long lastSpawnTime;
	public static long animStartMillis;
	public static long currentTime;
	public static int cellsCleared;
	public static int bombCount;
	public static int multiplier;
	public static int fadeTimer;
	public static float cursorX;
	public static float cursorY;
	public static boolean isAnimating;
	public static int dragStartRow;
	public static float barWidth;
	public static int initialCounter;
	public static int bestScore2;
	public static int score2;
	public static boolean pauseMenuOpen;
	public static boolean canSwipe;
	public static boolean bombActive;
	public static boolean isPendingReset;
	public static boolean soundEnabled;
	public static int bestStreak;
	public static boolean dragging;
	public static boolean isInputEnabled;
	public static long lastComboTime;
	public static long hintStart;
	public static long lastFallTime;
	public static long lastUpdateTime;
	public static long timeOffset;
	public static boolean hintShown;
	public static boolean flagSlide;
	public static boolean gameOver;
	public static boolean exitShown;
	public static int comboPoints;
	public static int levelScore;
	public static int cascadeCounter;
	public static int levelBonus;
	public static int selRow1;
	public static int selCol1;
	public static int lastRow;
	public static int lastCol;
	public static boolean boardNeedsFill;
	public static int bonusScore;
	public static int currentCombo;
	public static int bestScore;
	public static boolean hudVisible;
	public static boolean bitmapReady;
	static TouchState[] particles;
	public static boolean isHardMode;
	static long lastEffectTime;
	public static boolean frozen;
	public static int bestMoves;
	public static int bestTime2;
	public static int bestChain;
	public static boolean bonusActive2;
	public static int bonusIndex;
	public static boolean endingLevel;
	public static long lastBonusMillis;
	public static long bombStartTime;
	public static int specialModeGoal;
	static int timeLimit;
	public static boolean comboReady;
	public static int moveCount;
	public static boolean clearing;
	public static boolean bonusActive;
	public static boolean bonusPending2;
	public static boolean boardChanged;
	public static int dragCount;
	public static int bonusCursor;
	public static boolean flagBlink;
	public static int particleCursor;
	static BitmapFactory.Options bitmapOptions;
	public static int bonusTotal;
	public static int bonusCounter;
	static boolean dropping;
	static SharedPreferences.Editor prefsEditor2;
	private static String pendingKey;
	private static String pendingMessage;
	private static Resources resources;
	private static GameView activity;
	private static int bonusIndexA;
	private static int bonusIndexB;
	private static int bombUses;
	public static int cellSize;
	public static boolean boardLocked;
	private static float progress;
	private static int progressSteps;
	private static float progressFraction;
	public static int screenState;
	public static int gameMode;
	static Random random;
	static int backgroundIndex;
	static int pointsPerTile;
	static int tileValue;
	/**
	 * background is the bitmap the grid is painted on; backgroundBitmap is a one-time copy taken
	 * after the scoreboard is drawn, which redrawIfChanged paints back to wipe old fruit.
	 */
	static Bitmap background = null;
	static Bitmap backgroundBitmap = null;
	public static long elapsedTime = 0L;
	/**
	 * Indexed by backgroundIndex, which loadLevel keeps in 0 to 8 from the level in every mode
	 * except mode 7.
	 */
	static int[] backgroundIds = new int[9];
	static FruitSprite[][] cells;
	static FruitSprite[][] cellsCopy;
	static LevelObject[] levelConfigs;
	/**
	 * Sprite index last painted for each cell, or -1 when nothing was painted; redrawIfChanged
	 * compares against it to decide whether to repaint.
	 */
	static int[][] cellTypes;
	static int lastRow2;
	static int colCursor;
	static int[] spriteIds;
	public static int screenWidth;
	public static int screenHeight;
	public static int timeModeBackground;
	static int[] columnHeights;
	static int[] tileTypes;
	static int levelIndex2;
	public static int[][] colorTable;
	public static int hintStep;
	public static int hintTimer;
	public static int touchedCell;
	public static int[] collected;
	/**
	 * Row i holds a saved tile type in [i][0] and a target count from the level config in [i][1];
	 * only mode 5 fills it.
	 */
	public static int[][] bonusPositions;
	public static long[] bonusTimes;
	static SharedPreferences gameStatePrefs;
	static String gameKeyPrefix;

	/**
	 * The cells, cellTypes, tileTypes, collected, bonusTimes, colorTable, bonusPositions,
	 * levelConfigs (at least 15 entries) and particles (at least 300) arrays must already be
	 * allocated, and gameStatePrefs, prefsEditor2, resources, activity and renderer must be set.
	 * Keys are the prefix plus a number: 0 is the level, 1 to 4 are header values, 5 to 68 are
	 * cell slots, 69 to 132 are cell flags, 133 to 140 are tile types, 141 to 154 are single
	 * counters, and mode 5 adds 155 to 167.
	 */
	static void loadLevel() {
		currentTime = System.currentTimeMillis();
		// For a value other than 4 to 8, gameKeyPrefix keeps whatever it held before.
		gameMode = getLives();
		// For example, a difficulty of 2 gives 120; in mode 7 this is replaced further down by the
		// restored bonusPending.
		timeLimit = GameActivity.getDifficulty() * 60;

		frozen = false;
		setPaused(false);
		bonusIndexB = 1;
		bonusIndexA = 1;
		bombUses = 1;

		pendingKey = "";
		pendingMessage = "";

		for (int i = 0; i < 8; i++) {
			collected[i] = 0;
		}
		for (int i = 0; i < 5; i++) {
			bonusTimes[i] = 0L;
		}
		bonusTotal = 0;
		bonusCounter = 0;

		// each game mode saves its game under its own key prefix
		if (gameMode == 4) {
			gameKeyPrefix = "Swipedv1.0.0_cl_game";
		}
		if (gameMode == 6) {
			gameKeyPrefix = "Swipedv1.0.0_sp_game";
		}
		if (gameMode == 7) {
			gameKeyPrefix = "Swipedv1.0.0_tm_game";
		}
		if (gameMode == 8) {
			gameKeyPrefix = "Swipedv1.0.0_cn_game";
		}
		if (gameMode == 5) {
			gameKeyPrefix = "Swipedv1.0.0_gm_game";
		}
		// With no saved key the level defaults to 1.
		level = gameStatePrefs.getInt(gameKeyPrefix + String.valueOf(0), 1);
		// add 10 points for level number elapsed
		level--;
		// For example, level 3 gives 100 + 2 * 10 = 120. score is later divided to get
		// pointsPerTile and is the divisor of the default progress ratio.
		score = 100;
		score = score + (level * 10);
		level++;
		bonusIndexA = 1;
		bonusIndexB = 1;

		bombUses = 1;

		// Mode 8 skips the whole restore and keeps the current grid and counters; only the resets
		// after this block apply to it.
		if (gameMode != 8) {
			hintTimer = gameStatePrefs.getInt(gameKeyPrefix + "1", 0);
			score2 = gameStatePrefs.getInt(gameKeyPrefix + "2", 0);
			difficulty = gameStatePrefs.getInt(gameKeyPrefix + "3", 0);
			dragStartRow = gameStatePrefs.getInt(gameKeyPrefix + "4", 0);

			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					// position cells
					cells[i][j].scale = j * 40;
					cells[i][j].alpha = i * 40 + 80;
					cells[i][j].gridSize = 8;
					cells[i][j].rotation = -1.0f;
					cells[i][j].spin = 0.0f;
					cells[i][j].gravity = 0.0f;
					cells[i][j].scale = 0.0f;
					cells[i][j].alpha = 0.0f;
					cells[i][j].frameIndex = 0;
					cells[i][j].hitCount = 0;
					cells[i][j].ready = false;
					// If nextPositiveRandom returns a non-negative value, the remainder is 0 to 6,
					// so lifetime is 2 to 8.
					int index = nextPositiveRandom() % 7;
					cells[i][j].lifetime = index + 2;
					cells[i][j].splitting = false;
					cells[i][j].paused = false;
					cells[i][j].launched = false;
					cells[i][j].comboCount = 0;
					cells[i][j].active = false;
					cells[i][j].visible = false;
					cells[i][j].exploding = false;
					cells[i][j].frozen = false;
					cells[i][j].lastUpdate = 0.0;
					cells[i][j].spawnDelay = 0;
					// Marking every cell as never painted makes the next redrawIfChanged repaint
					// any cell that shows a fruit.
					cellTypes[i][j] = -1;
				}
			}
			// saved cell values follow the four header keys
			int index = 5;
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					cells[i][j].slot = gameStatePrefs.getInt(gameKeyPrefix
							+ index, 0);
					// Slot values 21 and 15 get identical handling: full grid size, zero rotation
					// and a timestamp of now.
					if (cells[i][j].slot == 21) {
						cells[i][j].gridSize = 8;
						cells[i][j].rotation = 0.0f;
						cells[i][j].lastUpdate = currentTime;
					}
					if (cells[i][j].slot == 15) {
						cells[i][j].gridSize = 8;
						cells[i][j].rotation = 0.0f;
						cells[i][j].lastUpdate = currentTime;
					}
					index++;
				}
			}
			// The second 64-key block stores one flag per cell in the same row-major order; a
			// saved 1 marks the cell ready with gridSize 4.
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					int ii = gameStatePrefs.getInt(gameKeyPrefix + index, 0);
					if (ii == 1) {
						cells[i][j].ready = true;
						cells[i][j].gridSize = 4;
						cells[i][j].rotation = 0.0f;
						cells[i][j].lastUpdate = currentTime;
					}
					index++;
				}
			}

			if (gameMode == 4) {
				prefsEditor2.putInt("Swipedv1.0.0_gameexit", 4);

				bonusPending = baseGoal;
				comboBonus = 100;
			}
			if (gameMode == 6) {
				prefsEditor2.putInt("Swipedv1.0.0_gameexit", 6);

				bonusPending = 0;
				// For example, level 2 gives a comboBonus of 100 and a specialModeGoal of (int)(50
				// * 1.96) = 98.
				comboBonus = level * 50;
				specialModeGoal = (int) (50.0 * Math.pow(1.4, level));
			}
			if (gameMode == 7) {
				prefsEditor2.putInt("Swipedv1.0.0_gameexit", 7);
				level = 6;
				bonusPending = timeLimit;
				comboBonus = 100;
			}
			if (gameMode == 5) {
				prefsEditor2.putInt("Swipedv1.0.0_gameexit", 5);

				bonusPending = baseGoal;
				comboBonus = 100;
			}

			// The exit-mode entry written above is committed here, before any further keys are
			// read.
			prefsEditor2.commit();

			bombCount = 0;
			cellsCleared = 0;
			currentCombo = 0;
			// Tile types are first cleared to -1, then read from keys 133 to 140, where a missing
			// key yields 0 rather than -1.
			for (int i = 0; i < 8; i++) {
				tileTypes[i] = -1;
			}

			for (int i = 0; i < 8; i++) {
				tileTypes[i] = gameStatePrefs.getInt(gameKeyPrefix + index, 0);
				index++;
			}

			bestStreak = gameStatePrefs.getInt(gameKeyPrefix + index, 0);
			index++;
			bestMoves = gameStatePrefs.getInt(gameKeyPrefix + index, 0);
			index++;
			bestTime2 = gameStatePrefs.getInt(gameKeyPrefix + index, 0);
			index++;
			bestChain = gameStatePrefs.getInt(gameKeyPrefix + index, 0);
			index++;
			bestScore = gameStatePrefs.getInt(gameKeyPrefix + index, 0);
			index++;
			bestScore2 = gameStatePrefs.getInt(gameKeyPrefix + index, 0);
			index++;
			bonusPending = gameStatePrefs.getInt(gameKeyPrefix + index, 0);
			index++;
			timeModeBackground = gameStatePrefs.getInt(gameKeyPrefix + index, 0);
			index++;

			bombCount = gameStatePrefs.getInt(gameKeyPrefix + index, 0);
			index++;
			cellsCleared = gameStatePrefs.getInt(gameKeyPrefix + index, 0);
			index++;

			multiplier = gameStatePrefs.getInt(gameKeyPrefix + index, 0);
			index++;
			fadeTimer = gameStatePrefs.getInt(gameKeyPrefix + index, 0);
			index++;

			currentCombo = gameStatePrefs.getInt(gameKeyPrefix + index, 0);
			index++;
			dragCount = gameStatePrefs.getInt(gameKeyPrefix + index, 0);
			index++;
			// The config row is the level minus one, capped at 14, so level 20 uses row 14. The
			// five targets are summed into bonusTotal, which becomes the divisor for the mode 5
			// progress ratio.
			if (gameMode == 5) {
				int sh = level;
				if (sh < 16) {
					sh--;
				} else {
					sh = 14;
				}
				for (int i = 0; i < 5; i++) {
					bonusPositions[i][1] = levelConfigs[sh].slots[i];
					bonusTotal = bonusTotal + bonusPositions[i][1];
				}
				for (int i = 0; i < 5; i++) {
					bonusPositions[i][0] = gameStatePrefs.getInt(gameKeyPrefix
							+ index, 0);
					index++;
				}
				// toAdd steps through the five targets in order. collected[w] is added to
				// bonusCounter only when tile type w equals the next target's saved type and that
				// target is positive. For example, with tileTypes[0] = 3 and bonusPositions[0][0]
				// = 3, collected[0] counts, and tileTypes[1] is then compared against
				// bonusPositions[1][0].
				int toAdd = 0;
				for (int w = 0; w < 8; w++) {
					collected[w] = gameStatePrefs.getInt(gameKeyPrefix + index,
							0);
					index++;
					if (toAdd < 5) {
						if (tileTypes[w] == bonusPositions[toAdd][0]) {
							if (bonusPositions[toAdd][1] > 0) {
								bonusCounter = bonusCounter + collected[w];
								toAdd++;
							}
						}
					}
				}
			}
		}

		// Everything from here on runs for every mode, including mode 8.
		pauseMenuOpen = false;
		elapsedFrames = 0;
		initialCounter = 9;
		comboCount = 0;
		boardY = 80;
		comboPoints = 0;
		cellSize = 0;
		bonusCursor = -1;
		levelScore = 0;
		cascadeCounter = 0;
		levelBonus = 0;
		touchedCell = -1;
		cursorX = 0.0f;
		cursorY = 0.0f;
		dropping = false;
		bonusScore = 0;
		bonusIndex = -1;
		colorTable[0][0] = -1;
		colorTable[0][1] = -1;
		colorTable[1][0] = -1;
		colorTable[1][1] = -1;
		selRow1 = -1;
		selCol1 = -1;
		lastRow = -1;
		lastCol = -1;
		// The settings flags map as follows: sound to soundEnabled, music to comboReady, vibration
		// to isHardMode, and hints to dragCount, which overrides the dragCount just restored.
		if (GameActivity.isSoundOn()) {
			soundEnabled = true;
		} else {
			soundEnabled = false;
		}
		if (GameActivity.isMusicOn()) {
			comboReady = true;
		} else {
			comboReady = false;
		}
		if (GameActivity.isVibrationOn()) {
			isHardMode = true;
		} else {
			isHardMode = false;
		}
		if (GameActivity.isHintsOn()) {
			dragCount = 1;
		} else {
			dragCount = 0;
		}
		// All 15 level configs get their current size and speed reset to the base values and their
		// state flags cleared.
		for (int i = 0; i < 15; i++) {
			levelConfigs[i].currentWidth = levelConfigs[i].width;
			levelConfigs[i].currentHeight = levelConfigs[i].height;
			levelConfigs[i].currentSpeedX = levelConfigs[i].speedX;
			levelConfigs[i].currentSpeedY = levelConfigs[i].speedY;
			levelConfigs[i].isCut = false;
			levelConfigs[i].isFrozen = false;
			levelConfigs[i].isDone = false;
			levelConfigs[i].isVisible = false;
		}
		// In mode 7 timeLimit becomes the restored bonusPending, so (timeLimit - bonusPending) is
		// 0 and the progress bar starts empty.
		baseGoal = bonusPending;
		if (gameMode == 7) {
			timeLimit = bonusPending;
		}
		int i_LevelNber;

		// Levels 1 to 15 map to config rows 0 to 14, and any level above 15 reuses row 14.
		if (level < 16) {
			i_LevelNber = level - 1;
		} else {
			i_LevelNber = 14;
		}

		hintStep = levelConfigs[i_LevelNber].kind;
		hintCount = levelConfigs[i_LevelNber].originY;

		levelIndex = levelConfigs[i_LevelNber].width;
		bonusCount = levelConfigs[i_LevelNber].height;
		bestRank = levelConfigs[i_LevelNber].speedX;
		levelParamF = levelConfigs[i_LevelNber].speedY;

		levelIndex2 = i_LevelNber;

		// The +1 keeps the divisor at least 1 when the four values are non-negative. For example,
		// score 120 with values 3, 3, 2 and 2 gives 120 / 11 = 10 points per tile.
		int level4 = (levelIndex + bonusCount + bestRank + levelParamF + 1);

		pointsPerTile = score / level4;
		tileValue = pointsPerTile;

		barWidth = 0.0f;

		for (int i = 0; i < 300; i++) {
			if (particles[i].ready) {
				particles[i].ready = false;
			}
		}

		particleCursor = 0;

		isAnimating = false;
		animating2 = false;
		boardNeedsFill = false;
		animating3 = false;
		canSwipe = true;
		isPendingReset = false;
		bombActive = false;
		boardLocked = false;
		bonusPending2 = false;
		bonusActive = false;
		boardChanged = false;
		clearing = false;
		hudVisible = true;
		bonusActive2 = false;
		dragging = false;
		comboPending = false;
		isInputEnabled = true;
		endingLevel = false;
		gameOver = false;
		exitShown = false;
		animating = false;
		pendingAnimation = false;
		flagSlide = false;
		hintShown = false;
		flagBlink = false;

		// background picture for the level; special mode runs through them backwards
		if (gameMode == 6) {
			// In mode 6, level 1 gives index 8, level 9 gives 0 and level 10 wraps back to 8.
			// Other modes give level 1 index 0 and level 10 index 0 again. Mode 7 uses its saved
			// value, which must lie in 0 to 8.
			backgroundIndex = 8 - (level - 1) % 9;
		} else if (gameMode == 7) {
			backgroundIndex = timeModeBackground;
		} else {
			backgroundIndex = (level - 1) % 9;
		}

		lastBonusMillis = System.currentTimeMillis();

		lastBombTime = System.currentTimeMillis();
		bombStartTime = System.currentTimeMillis();

		resetPositions();

		lastSpawnTime = currentTime;
		lastComboTime = currentTime;
		// The animation clock starts 60 ms before now, shifted by timeOffset.
		animStartMillis = currentTime - 60L + timeOffset;
		hintStart = currentTime;
		lastFallTime = currentTime;
		lastUpdateTime = currentTime;
		lastEffectTime = currentTime;

		elapsedFrames = 0;
		moveCount = 0;

		// The resource is decoded and scaled to the view size only when no background exists yet;
		// later calls reuse the existing bitmap.
		if (background == null) {

			background = BitmapFactory.decodeResource(resources,
					backgroundIds[backgroundIndex], bitmapOptions);

			final int width = activity.getWidth();
			final int height = activity.getHeight();
			background = Bitmap.createScaledBitmap(background, width, height,
					true);

			bitmapReady = true;
		}

		// A Canvas can only draw into a mutable bitmap, so an immutable one is replaced by a
		// mutable RGB_565 copy.
		if (!background.isMutable()) {
			background = background.copy(Bitmap.Config.RGB_565, true);
		}
		final Canvas c = new Canvas(background);
		// draw a scoreboard image in the game background
		if (gameMode == 5) {
			renderer.drawSpriteOn(c, R.drawable.sw_scoretab, -2.0f, 0.0f,
					320.0f, 87.0f, 0.0f, 0.0f, 0.65f, 1.0f);
		} else {
			renderer.drawSpriteOn(c, R.drawable.sw_scoretab, -2.0f, 0.0f,
					96.0f, 87.0f, 0.0f, 0.0f, 0.19f, 1.0f);
			renderer.drawSpriteOn(c, R.drawable.sw_scoretab, 150.0f, 0.0f,
					170.0f, 87.0f, 0.66f, 0.0f, 1.0f, 1.0f);
		}

		// The snapshot is taken once, after the scoreboard is drawn, so restoring from it keeps
		// the scoreboard but removes the fruit.
		if (backgroundBitmap == null) {
			backgroundBitmap = Bitmap.createBitmap(background);
		}

		// Both calls run last because they read the goals, counters and level values restored
		// above.
		updateProgressBar();
		layoutBoard();

	}

	/**
	 * Disables input, sets each cell's scale and alpha to its grid position (column * 40, row * 40
	 * + 80) and snapshots it into cellsCopy, then calls refillColumns. Any cell still holding a
	 * negative slot afterwards is given slot 20 unless it is exploding. It then flags the drop
	 * animation, saves in modes 4 to 7 and plays sound 1 when sound is on.
	 */
	static void beginDrop() {

		isInputEnabled = false;
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				cells[i][j].scale = j * 40;
				cells[i][j].alpha = i * 40 + 80;

				// touchStartX grows with the row. Row 0 has alpha 80, which is 20 percent of 400,
				// giving 1.4 + 4 = 5.4. Row 7 has alpha 360, which is 90 percent, giving 10.3.
				float perc = cells[i][j].alpha / 400.0f * 100.0f;
				cells[i][j].touchStartX = perc * 7.0f / 100.0f + 4.0f;

				// The snapshot is taken before refillColumns changes cells, so cellsCopy keeps the
				// board as it was before the refill.
				cellsCopy[i][j].slot = cells[i][j].slot;
				cellsCopy[i][j].hidden = cells[i][j].hidden;
				cellsCopy[i][j].elapsedTime = cells[i][j].elapsedTime;
				cellsCopy[i][j].ready = cells[i][j].ready;

				cellsCopy[i][j].lifetime = cells[i][j].lifetime;
				cellsCopy[i][j].spin = cells[i][j].spin;
				cellsCopy[i][j].gravity = cells[i][j].gravity;
				cellsCopy[i][j].scale = j * 40;
				cellsCopy[i][j].alpha = i * 40 + 80;

				cellsCopy[i][j].fruitType = cells[i][j].fruitType;
				cellsCopy[i][j].splitting = cells[i][j].splitting;
				cellsCopy[i][j].bombHit = cells[i][j].bombHit;
				cellsCopy[i][j].frameIndex = cells[i][j].frameIndex;
				cellsCopy[i][j].hitCount = cells[i][j].hitCount;
				cellsCopy[i][j].touchStartX = cells[i][j].touchStartX;
				cellsCopy[i][j].rotation = cells[i][j].rotation;
				cellsCopy[i][j].gridSize = cells[i][j].gridSize;
				cellsCopy[i][j].lives = cells[i][j].lives;
			}
		}

		refillColumns();

		// Cells that refillColumns left with a negative slot get a grid position and radius 40.
		// Those not exploding become visible slot 20 with full grid size, and every such cell
		// loses its ready flag.
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				if (cells[i][j].slot < 0) {
					cells[i][j].posX = j * 40;
					cells[i][j].posY = i * 40 + 80;
					cells[i][j].radius = 40.0f;
					if (cells[i][j].exploding == false) {
						cells[i][j].slot = 20;
						cells[i][j].visible = true;
						cells[i][j].rotation = 0.0f;
						cells[i][j].gridSize = 8;
					}
					if (cells[i][j].ready) {
						cells[i][j].ready = false;
					}
				}
			}
		}
		updateProgressBar();

		// This uses currentTime as already stored; the method does not read the clock again.
		elapsedTime = currentTime;
		// With both flags true, redrawIfChanged paints no cells in either branch until animating3
		// is cleared.
		animating3 = true;
		animating2 = true;
		if (gameMode == 7) {
			lastSpawnTime = currentTime;
		}

		// Mode 8 is never saved from here.
		if (gameMode == 4 || gameMode == 6 || gameMode == 7 || gameMode == 5) {
			saveGame();
		}


		if (soundEnabled) {
			GameView.playSound(1);
		}
	}

	/**
	 * Computes a percentage of the goal per mode. Mode 7 uses the share of timeLimit used up,
	 * modes 4 and 8 use (score2 - hintTimer) / hintStep, mode 5 uses bonusCounter / bonusTotal,
	 * and the rest use dragStartRow / score. The result is capped at 100. A zero divisor gives an
	 * infinity, which clamps to 100, or NaN, which casts to 0 steps.
	 */
	static void updateProgressBar() {
		if (gameMode == 7) {
			progress = (timeLimit - bonusPending);
			progress = progress / (float) timeLimit;
		} else if (gameMode == 4 || gameMode == 8) {
			progress = score2 - hintTimer;
			progress = progress / (float) hintStep;
		} else if (gameMode == 5) {
			progress = bonusCounter;
			progress = progress / (float) bonusTotal;
		} else {

			progress = dragStartRow;
			progress = progress / (float) score;
		}
		progress = progress * 100;
		if (progress > 100) {
			progress = 100;
		}

		// the bar is drawn in 16 steps of 11 pixels
		progressSteps = (int) (progress * 16.0f / 100.0f);

		int progressWidth = 11 * progressSteps;

		progressFraction = progressSteps / 16.0f;

		barWidth = progressWidth;

		// The cap is 176 pixels, the full 16 steps.
		if (barWidth >= 11 * 16) {
			barWidth = 11 * 16;
		}
	}



	/**
	 * Works in two passes over the 8x8 grid. The first pass works out which sprite index each cell
	 * would show under the current flags and compares it with cellTypes. If any cell differs, the
	 * second pass restores the background from backgroundBitmap, paints every cell and records
	 * what it painted. Both passes must use the same conditions, or cellTypes drifts and the grid
	 * repaints on every call.
	 */
	public static void redrawIfChanged() {
		// redraw only when a cell's drawn fruit differs from the cached one
		boolean needsRedraw = false;
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {

				int ii = -1;
				// This is the still-board case: no animation or pause flags, difficulty above 0,
				// and a cell shown normally. The slot is used if it is non-negative, otherwise
				// hitCount if it lies in 0 to 14.
				if (paused == false && animating == false
						&& pendingAnimation == false && animating2 == false
						&& cells[i][j].hidden == false
						&& cells[i][j].collected == false
						&& cells[i][j].exploding == false
						&& cells[i][j].splitting == false
						&& cells[i][j].slot != 21 && cells[i][j].slot != 15
						&& difficulty > 0) {
					if (cells[i][j].slot >= 0) {
						ii = cells[i][j].slot;
					} else {
						if (cells[i][j].hitCount >= 0
								&& cells[i][j].hitCount < 15) {
							ii = cells[i][j].hitCount;
						}
					}
				}
				// This is the drop-animation case, with animating2 set and animating3 clear. A
				// cell shows its slot, or its hitCount while exploding with a negative slot.
				if (paused == false && animating == false
						&& pendingAnimation == false && animating2 == true
						&& animating3 == false) {
					if (cells[i][j].slot >= 0 && cells[i][j].hidden == false
							&& cells[i][j].bombHit == false
							&& cells[i][j].exploding == false
							&& cells[i][j].slot != 21 && cells[i][j].slot != 15) {
						ii = cells[i][j].slot;
					}
					if (cells[i][j].slot < 0 && cells[i][j].hidden == false
							&& cells[i][j].bombHit == false
							&& cells[i][j].exploding == true && cells[i][j].slot != 21
							&& cells[i][j].slot != 15) {
						ii = cells[i][j].hitCount;
					}
				}

				if (cellTypes[i][j] != ii) {
					needsRedraw = true;
					// The break ends only the column loop; the remaining rows are still compared,
					// but needsRedraw stays true.
					break;
				}
			}
		}

		if (needsRedraw) {
			// If loadLevel has not prepared both bitmaps, nothing is drawn and cellTypes is left
			// unchanged, so the next call tries again.
			if (background == null) {
				return;
			}
			if (backgroundBitmap == null) {
				return;
			}

			if (!background.isMutable()) {
				background = background.copy(Bitmap.Config.RGB_565, true);
			}
			final Canvas c = new Canvas(background);
			renderer.drawBitmapOn(c, backgroundBitmap, 0, 0);

			// The grid origin is comboCount across and boardY down (80 after loadLevel). Cells are
			// 40 pixels apart, and each sprite is drawn 38 pixels wide at a 1-pixel offset.
			int cy = boardY;
			int cx = comboCount;
			// redraw the fruit grid
			for (int i = 0; i < 8; i++) {
				cx = comboCount;
				for (int j = 0; j < 8; j++) {
					int ii = -1;
					if (paused == false && animating == false
							&& pendingAnimation == false && animating2 == false
							&& cells[i][j].hidden == false
							&& cells[i][j].collected == false
							&& cells[i][j].exploding == false
							&& cells[i][j].splitting == false
							&& cells[i][j].slot != 21 && cells[i][j].slot != 15
							&& difficulty > 0) {
						if (cells[i][j].slot >= 0) {
							renderer.drawSpriteOn(c,
									spriteIds[cells[i][j].slot], cx + 1, cy + 1,
									38.0f, 38.0f, 0.0f, 0.0f, 0.125f, 1.0f);
							ii = cells[i][j].slot;
						} else {
							if (cells[i][j].hitCount >= 0
									&& cells[i][j].hitCount < 15) {
								renderer.drawSpriteOn(c,
										spriteIds[cells[i][j].hitCount], cx + 1,
										cy + 1, 38.0f, 38.0f, 0.0f, 0.0f, 0.125f,
										1.0f);
								ii = cells[i][j].hitCount;
							}
						}
					}
					if (paused == false && animating == false
							&& pendingAnimation == false && animating2 == true
							&& animating3 == false) {
						if (cells[i][j].slot >= 0
								&& cells[i][j].hidden == false
								&& cells[i][j].bombHit == false
								&& cells[i][j].exploding == false
								&& cells[i][j].slot != 21
								&& cells[i][j].slot != 15) {
							// During the drop, sprites are drawn at each cell's moving scale and
							// alpha coordinates rather than at its fixed grid slot.
							renderer.drawSpriteOn(c,
									spriteIds[cells[i][j].slot],
									cells[i][j].scale + 1.0f, cells[i][j].alpha + 1.0f,
									38.0f, 38.0f, 0.0f, 0.0f, 0.125f, 1.0f);
							ii = cells[i][j].slot;
						}
						if (cells[i][j].slot < 0
								&& cells[i][j].hidden == false
								&& cells[i][j].bombHit == false
								&& cells[i][j].exploding == true
								&& cells[i][j].slot != 21
								&& cells[i][j].slot != 15) {
							renderer.drawSpriteOn(c,
									spriteIds[cells[i][j].hitCount],
									cells[i][j].scale + 1.0f, cells[i][j].alpha + 1.0f,
									38.0f, 38.0f, 0.0f, 0.0f, 0.125f, 1.0f);
							ii = cells[i][j].hitCount;
						}
					}
					cx = cx + 40;
					// The value stored is -1 when nothing was drawn, which matches what the first
					// pass computes for the same cell.
					cellTypes[i][j] = ii;
				}
				cy = cy + 40;
			}
		}
	}

}
