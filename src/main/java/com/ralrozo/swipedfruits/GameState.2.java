/*
 * Holds the game's state in static fields and runs one level of a fruit board. reset fills the
 * fields from the player's settings and then starts or loads a level. update runs once per frame:
 * it arms the countdown, tests win and loss rules for the current gameMode, and starts the
 * board-wide explosion. drawHud and drawHint paint the score, goals, timer and hint overlay from
 * the same fields. setPaused freezes and resumes the clocks, and update keeps pushing the
 * deadlines forward while play is halted. Since every field is static, all callers share one copy,
 * and renderer and cells must be set before update or the draw methods run.
 */
package com.ralrozo.swipedfruits;

import android.graphics.Bitmap;
import android.graphics.Color;
import java.util.Random;

public class GameState {

	static int level;
	/**
	 * Remaining seconds on the level clock, shown by drawHud as mm:ss. reset copies baseGoal into
	 * it, and mode 7 overwrites it with timeLimit when the deadline is armed.
	 */
	static int bonusPending;
	/**
	 * Target of every draw call in drawHud and drawHint, so it must be set before either one runs.
	 */
	public static SpriteRenderer renderer;
	public static int score;
	public static int baseGoal;
	public static int comboCount;
	public static int boardY;
	public static boolean paused;
	public static int elapsedFrames;
	public static int hintCount;
	public static int bonusCount;
	public static int thresholdStep;
	/**
	 * Loss counter: reset sets it to 3, each loss rule in update drops it straight to 0, and the
	 * explosion starts once it is zero or less.
	 */
	public static int difficulty;
	public static boolean animating;
	public static boolean resolving;
	public static boolean animating2;
	public static boolean animating3;
	public static boolean boardLocked;
	public static long lastSpawnTime;
	public static long animStartMillis;
	/**
	 * Deadline in milliseconds for the level clock. update compares it with currentTime in whole
	 * seconds.
	 */
	public static long endTime;
	public static long currentTime;
	public static int cellsCleared;
	public static int bombCount;
	public static int multiplier;
	public static int fadeTimer;
	public static boolean hintShown;
	public static int dragStartRow;
	public static float barWidth;
	/**
	 * update tests the win and loss rules only while this equals 9, and reset sets it to 9.
	 */
	public static int dragLimit;
	public static long lastSwipeMillis;
	public static int bestScore;
	public static long lastHintMillis;
	public static int score2;
	public static boolean isPendingReset;
	public static boolean canSwipe;
	public static boolean boardNeedsFill;
	public static boolean showLevel;
	public static int finalStage;
	public static boolean isAnimating;
	public static boolean soundEnabled;
	public static long lastMoveTime;
	public static int bestStreak;
	public static long animStartTime;
	public static boolean bonusActive;
	public static boolean isInputEnabled;
	public static long lastComboTime;
	public static long hintStart;
	public static long lastTickTime;
	public static long startDelay;
	public static boolean transitionActive;
	public static boolean bombActive;
	public static boolean endingLevel;
	public static boolean exitingLevel;
	public static int selectedCount;
	public static int bonusPending2;
	public static int levelBonus;
	public static boolean dragging;
	public static int currentResult;
	public static int finalScore;
	public static boolean clearing;
	public static boolean bitmapReady;
	public static boolean isHardMode;
	static long lastEffectTime;
	public static boolean levelStarted;
	public static boolean frozen;
	public static int bestMoves;
	public static int bestTime2;
	public static int bestChain;
	public static boolean boardChanged;
	public static int bonusIndex;
	public static boolean gameOver;
	public static int lastHint;
	static int timeLimit;
	public static boolean comboReady;
	public static int comboBonus2;
	public static boolean flagBlink;
	public static boolean exitShown;
	public static boolean flagSlide;
	public static boolean flagSpin;
	public static boolean failShown;
	public static int dragCount;
	public static boolean dragActive;
	public static int dragStep;
	public static int bonusTotal;
	public static int bonusCounter;
	/**
	 * Counts automatic pauses for the first hint. Once it is above zero, update no longer triggers
	 * the 7000 ms hint.
	 */
	private static int bonusIndexB;
	/**
	 * Picks the hint image in drawHint: 0, 1 or 2, and any other value draws no image.
	 */
	private static int specialKind;
	public static int gameState;
	public static int gameMode;
	static Random random;
	static int backgroundIndex;
	static int pointsPerTile;
	static Bitmap background = null;
	static Bitmap backgroundBitmap = null;
	public static long elapsedTime = 0L;
	static int[] backgroundIds = new int[9];
	/**
	 * Board cells indexed [col][row]. The explosion loops in update visit all 8×8 entries, so
	 * every entry must be non-null by then.
	 */
	static FruitSprite[][] cells;
	static LevelObject[] levelConfigs;
	static int[][] cellTypes;
	static int cascadeCounter;
	static int[] spriteIds;
	public static int bestTime3;
	static int[] tileTypes;
	/**
	 * update reads none of this, but layoutBoard writes indices 0 and 1, so the array needs at
	 * least two entries.
	 */
	public static int[] specialThresholds;
	public static int hintStep;
	public static int hintTimer;
	/**
	 * Collected count per tile kind, indexed like tileTypes, so collected[j] belongs to
	 * tileTypes[j].
	 */
	public static int[] collected;
	/**
	 * Five goal slots for mode 5. [i][0] is a tile type, where a negative value leaves the slot
	 * unused, and [i][1] is the count required.
	 */
	public static int[][] bonusPositions;
	/**
	 * Per-goal timestamps in milliseconds. For 2000 ms after each one, drawHud blinks that goal's
	 * label.
	 */
	public static long[] bonusTimes;

	/**
	 * Restores every per-game field to its starting value and copies four settings from
	 * GameActivity. When isDragging is true it calls startLevel, passing true only for mode 8.
	 * Otherwise it calls loadLevel. The fields must be set before those calls, because the level
	 * setup may read them.
	 */
	public static void reset(boolean isDragging) {

		background = null;
		backgroundBitmap = null;
		bestTime3 = 0;
		hintTimer = 0;
		levelBonus=0;
		// The four settings land in fields whose names differ from the setting: music into
		// comboReady, vibration into isHardMode, and hints into dragCount as 1 or 0. update
		// re-reads them the same way while play is halted.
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

		hintCount = 5;
		score2 = 0;
		finalStage = 0;
		level = 0;
		difficulty = 3;

		hintShown = false;
		animating2 = false;
		dragging=false;
		animating3 = false;
		canSwipe = true;
		isAnimating = false;
		boardNeedsFill = false;
		showLevel = false;
		failShown = false;
		flagSlide = false;
		exitShown = false;
		flagSpin = false;
		flagBlink = false;
		// Only clearing starts as true in this block. Every other flag begins false.
		clearing = true;
		boardChanged = false;
		bonusActive = false;
		boardLocked = false;
		isInputEnabled = false;
		bitmapReady = false;
		bombActive = false;
		dragActive = false;
		startDelay = 60;
		bombCount = 0;
		cellsCleared = 0;
		multiplier = 0;
		fadeTimer = 0;
		bestStreak = 0;
		bestChain = 0;
		bestTime2 = 0;
		bestMoves = 0;
		finalScore = 0;
		dragStep = 0;
		pointsPerTile = 0;
		dragStartRow = 0;

		// In mode 6, update compares dragStartRow with score as the gem target, so 100 gems are
		// needed by default.
		score = 100;
		barWidth = 0;
		baseGoal = 30;
		// The clock starts at baseGoal seconds, so drawHud shows 00:30 with the value 30.
		bonusPending = baseGoal;
		dragLimit = 9;
		bestScore = 0;
		comboCount = 0;
		boardY = 80;
		selectedCount = 0;
		hintStart = 0;
		backgroundIndex = 0;
		isPendingReset = false;
		// A placeholder deadline. On the first update, canSwipe is still true, so update replaces
		// it with a real deadline.
		endTime = System.currentTimeMillis();
		if (isDragging) {
			if (gameMode == 8)
				startLevel(true);
			else
				startLevel(false);
		} else {
			loadLevel();
		}
	}
	
	static void update(long time, long delay) {
		  // Advances the level by one frame. It stores the frame time, fires the first automatic
		  // hint, sets or holds the deadline, and tests win and loss for the active mode. It runs
		  // the end-of-level explosion at most once, because the explosion sets animating. It also
		  // enables input after a board change, ends the game when bonusIndex goes negative, and
		  // counts down comboBonus2.
		  long now = time;
		  long base = delay;

		  currentTime = now;
		  animStartTime = base;
		  // The hint needs more than 7000 ms since lastEffectTime, bonusIndexB still zero or less,
		  // and play neither paused nor animating. If play is busy, the test is simply tried again
		  // on later frames.
		  if (currentTime - lastEffectTime > 7000L) {
		    if (bonusIndexB <= 0) {
		      boolean shouldTrigger = !paused && !(animating || resolving);
		      if (shouldTrigger) {
		        setPaused(true);
		        specialKind = 0;
		        bonusIndexB++;
		      }
		    }
		  }

		  // This block runs during normal play. When endingLevel or exitingLevel is set, the
		  // deadline is instead kept bonusPending milliseconds ahead.
		  if (!endingLevel && !exitingLevel) {
		      // canSwipe is true only on the first frame after reset, so the deadline is armed
		      // once. Example: baseGoal 30 at currentTime 100000 gives an endTime of 131000, which
		      // includes one extra second.
		      if (canSwipe) {
		        if (gameMode == 7) {
		          endTime = ((currentTime + (timeLimit * 1000)) + 1000);
		          bonusPending = timeLimit;
		        } else {
		          endTime = ((currentTime + (baseGoal * 1000)) + 1000);
		        }
		        canSwipe = false;
		      }

		      // setPaused(true) sets bonusActive. While it holds, the deadline slides along with
		      // currentTime, so the remaining bonusPending seconds stay frozen.
		      if (bonusActive) {
		        endTime = (currentTime + (bonusPending * 1000));
		      }

		      // Target score reached
		      if ((gameMode == 4 || gameMode == 8) && dragLimit == 9 && difficulty > 0) {
		        // Score measured from the hintTimer baseline. With score2 1500, hintTimer 200 and
		        // hintStep 1200, 1300 is at least 1200, so the level is won.
		        if ((score2 - hintTimer) >= hintStep) {
		          // The win is flagged at once, even when the explosion below must wait.
		          if (GameView.levelCleared == false)
		            GameView.levelCleared = true;
		          // The explosion waits until the other effects and any transition finish. The
		          // test repeats every frame until then.
		          if (!(animating2 || animating3 || bombActive || transitionActive)) {
		            bonusPending2 = bonusPending;
		            // Setting animating below makes later frames skip this branch, and the loss
		            // check also skips its explosion.
		            if (!(animating || resolving)) {
		              animating = true;
		              lastMoveTime = currentTime;
		              animating2 = false;
		              animating3 = false;
		              boardLocked = false;
		              int col = 0;
		              while (col < 8) {
		                for (int row = 0; row < 8; row++) {
		                  // Set animation properties
		                  cells[col][row].spin = 175;
		                  cells[col][row].gravity = 220;
		                  // Each cell gets screen coordinates from its indices: posX is row*40+20,
		                  // and posY is col*40+100, which includes the 80-pixel board offset. For
		                  // cells[2][3], posX is 140 and posY is 180. scale and alpha get the same
		                  // two values.
		                  cells[col][row].scale = (row * 40) + 20;
		                  cells[col][row].alpha = (col * 40) + 80 + 20;
		                  cells[col][row].posX = (row * 40) + 20;
		                  cells[col][row].posY = (col * 40) + 80 + 20;
		                  cells[col][row].exploding = true;
		                  cells[col][row].ready = false;

		                  // Random value (2-8)
		                  int randSize = nextPositiveRandom();
		                  // For a non-negative draw, % 7 + 2 gives a lifetime from 2 to 8.
		                  randSize = (randSize % 7) + 2;
		                  cells[col][row].lifetime = randSize;

		                  cells[col][row].splitting = false;
		                  cells[col][row].paused = false;
		                  cells[col][row].launched = false;
		                  cells[col][row].comboCount = 0;
		                  cells[col][row].active = false;
		                  cells[col][row].visible = false;
		                  cells[col][row].hidden = false;
		                  cells[col][row].hidden = false;
		                  cells[col][row].frozen = false;
		                  cells[col][row].lives = 2;
		                }
		                col++;
		              }

		              if (soundEnabled)
		                GameView.playSound(13);
		            }
		          }
		        }
		      }

		      // All five collection goals reached
		      if (gameMode == 5 && dragLimit == 9 && difficulty > 0) {

		        // Counts goal slots that are met. A goal counts once for every tileTypes entry
		        // with its type whose collected value reaches the required count.
		        int count = 0;

		        for (int i = 0; i < 5; i++) {
		          if (bonusPositions[i][0] >= 0) {
		            for (int j = 0; j < 8; j++)
		            {
		              if (tileTypes[j] == bonusPositions[i][0]) {
		                if (collected[j] >= bonusPositions[i][1]) {
		                  count++;
		                }
		              }
		            }
		          }
		        }
		        // frozen is set here but never cleared in update, so a met collection goal stays
		        // met for the rest of the level.
		        if (count >= 5) {
		          frozen = true;
		        }

		        if (frozen) {
		          if (GameView.levelCleared == false)
		            GameView.levelCleared = true;
		          if (!(animating2 || animating3 || bombActive || transitionActive)) {
		            bonusPending2 = bonusPending;
		            if (!(animating || resolving)) {
		              animating = true;
		              // The bar is filled to bonusTotal before the explosion starts.
		              bonusCounter = bonusTotal;
		              updateProgressBar();

		              lastMoveTime = currentTime;
		              animating2 = false;
		              animating3 = false;
		              boardLocked = false;
		              int col = 0;
		              while (col < 8) {
		                for (int row = 0; row < 8; row++) {
		                  // Set animation properties
		                  cells[col][row].spin = 175;
		                  cells[col][row].gravity = 220;
		                  cells[col][row].scale = (row * 40) + 20;
		                  cells[col][row].alpha = (col * 40) + 80 + 20;
		                  cells[col][row].posX = (row * 40) + 20;
		                  cells[col][row].posY = (col * 40) + 80 + 20;
		                  cells[col][row].exploding = true;
		                  cells[col][row].ready = false;

		                  // Random value (2-8)
		                  int randSize = nextPositiveRandom();
		                  randSize = (randSize % 7) + 2;
		                  cells[col][row].lifetime = randSize;

		                  cells[col][row].splitting = false;
		                  cells[col][row].paused = false;
		                  cells[col][row].launched = false;
		                  cells[col][row].comboCount = 0;
		                  cells[col][row].active = false;
		                  cells[col][row].visible = false;
		                  cells[col][row].hidden = false;
		                  cells[col][row].hidden = false;
		                  cells[col][row].frozen = false;
		                  cells[col][row].lives = 2;
		                }
		                col++;
		              }

		              if (soundEnabled)
		                GameView.playSound(13);
		            }
		          }
		        }
		      }

		      // Gem target reached
		      if (dragStartRow >= score && gameMode == 6 && dragLimit == 9) {
		        // Unlike the other wins, this branch doesn't set GameView.levelCleared. It waits
		        // on all six flags in one test.
		        if (!(animating2 || animating3 || bombActive || transitionActive || animating || resolving)) {
		          animating = true;
		          lastMoveTime = currentTime;
		          animating2 = false;
		          animating3 = false;
		          boardLocked = false;
		          int col = 0;
		          while (col < 8) {
		            for (int row = 0; row < 8; row++) {
		              // Set animation properties
		              cells[col][row].spin = 175;
		              cells[col][row].gravity = 220;
		              cells[col][row].scale = (row * 40) + 20;
		              cells[col][row].alpha = (col * 40) + 80 + 20;
		              cells[col][row].posX = (row * 40) + 20;
		              cells[col][row].posY = (col * 40) + 80 + 20;
		              cells[col][row].exploding = true;
		              cells[col][row].ready = false;

		              // Random value (2-8)
		              int randSize = nextPositiveRandom();
		              randSize = (randSize % 7) + 2;
		              cells[col][row].lifetime = randSize;

		              cells[col][row].splitting = false;
		              cells[col][row].paused = false;
		              cells[col][row].launched = false;
		              cells[col][row].comboCount = 0;
		              cells[col][row].active = false;
		              cells[col][row].visible = false;
		              cells[col][row].hidden = false;
		              cells[col][row].hidden = false;
		              cells[col][row].frozen = false;
		              cells[col][row].lives = 2;
		            }
		            col++;
		          }

		          if (soundEnabled)
		            GameView.playSound(13);
		        }
		      }

		      // While play is halted, the timestamps are moved up to now, so timers based on them
		      // don't advance. The four settings are re-read every such frame, so a change made
		      // meanwhile takes effect.
		      if (endingLevel || exitingLevel || resolving || paused || animating) {
		        lastComboTime = currentTime;
		        lastSpawnTime = currentTime;
		        animStartMillis = (currentTime - 1);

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
		      }

		      if (gameOver) {
		        // While paused, this turns the milliseconds since lastHintMillis into whole
		        // seconds.
		        animStartMillis = (currentTime - lastHintMillis) / 1000;
		      }

		      // Game over check
		      if (dragLimit == 9) {
		        if (!(animating2 || animating3 || bombActive || transitionActive)) {
		          // Mode 6 is lost when the score falls to −1000 or below.
		          if (gameMode == 6 && dragLimit == 9 && score2 <= -1000) {
		            difficulty = 0;
		          }
		          // Integer division truncates toward zero, so any gap from −999 to 999 ms counts
		          // as 0 seconds. Mode 7's "< 0" therefore fires only once the deadline is 1000 ms
		          // past. The "<= 0" tests of modes 4, 5 and 8 fire in the last second before the
		          // deadline.
		          if (gameMode == 7 && dragLimit == 9 && (((endTime - currentTime) / 1000) < 0)) {
		            difficulty = 0;
		          }
		          if (gameMode == 4 && (((endTime - currentTime) / 1000) <= 0)
		              && (score2 - hintTimer) < hintStep) {
		            difficulty = 0;
		          }
		          if (gameMode == 8 && (((endTime - currentTime) / 1000) <= 0)
		              && (score2 - hintTimer) < hintStep) {
		            difficulty = 0;
		          }
		          if (gameMode == 5 && (((endTime - currentTime) / 1000) <= 0)
		              && frozen == false) {
		            difficulty = 0;
		          }
		        }

		        // A loss explodes the board like a win does, but it also adds this level's tallies
		        // to the running totals first.
		        if (difficulty <= 0) {
		          if (!(animating || resolving)) {
		            animating = true;
		            lastMoveTime = currentTime;
		            animating2 = false;
		            animating3 = false;

		            boardLocked = false;
		            bestStreak += bombCount;
		            bestMoves += cellsCleared;
		            bestTime2 += multiplier;
		            bestChain += fadeTimer;
		            // finalScore keeps the highest currentResult seen across levels.
		            if (currentResult > finalScore) {
		              finalScore = currentResult;
		            }
		            // Mode 8 results are not passed to recordLevelResult.
		            if (gameMode != 8) {
		              recordLevelResult();
		            }
		            int col = 0;
		            while (col < 8) {
		              for (int row = 0; row < 8; row++) {
		                // Set animation properties
		                cells[col][row].spin = 175;
		                cells[col][row].gravity = 220;
		                cells[col][row].scale = (row * 40) + 20;
		                cells[col][row].alpha = (col * 40) + 80 + 20;
		                cells[col][row].posX = (row * 40) + 20;
		                cells[col][row].posY = (col * 40) + 80 + 20;
		                cells[col][row].exploding = true;

		                cells[col][row].ready = false;

		                // Random value (2-8)
		                int randSize = nextPositiveRandom();
		                randSize = (randSize % 7) + 2;
		                cells[col][row].lifetime = randSize;

		                cells[col][row].splitting = false;
		                cells[col][row].paused = false;
		                cells[col][row].launched = false;
		                cells[col][row].comboCount = 0;

		                // Flags
		                cells[col][row].active = false;
		                cells[col][row].visible = false;
		                cells[col][row].frozen = false;
		                cells[col][row].lives = 2;
		              }
		              col++;
		            }

		            if (soundEnabled)
		              GameView.playSound(13);
		          }
		        }

		        // Input is enabled again only when nothing is animating, resolving or locking the
		        // board. The boardChanged flag is used up, so this happens once per change.
		        if ((difficulty > 0)
		            && !(animating2 || resolving || animating3 || animating || boardLocked)) {
		          if (boardChanged) {

		            isInputEnabled = true;
		            boardChanged = false;
		          }
		        }

		        // A negative bonusIndex finishes the game only while resolving is set. resolving
		        // is cleared before endGame, so endGame runs only once.
		        if (bonusIndex < 0) {
		          if (resolving) {
		            resolving = false;

		            endGame();
		          }
		        }

		        // The timers advance only when no animation or resolution is running.
		        if (!(animating || resolving)) {
		          updateTimers();
		        }

		        if (dragLimit == 9) {
		          isPendingReset = true;
		        }
		      }
		  } else {
		    endTime = (currentTime + bonusPending);
		  }

		  // While play is halted, the deadline is set back to the full level length every frame.
		  // Example: baseGoal 30 gives currentTime + 31000.
		  if (resolving || paused || animating) {
		    if (gameMode == 7) {
		      endTime = ((currentTime + (timeLimit * 1000)) + 1000);
		    } else {
		      endTime = ((currentTime + (baseGoal * 1000)) + 1000);
		    }
		  }

		  tickCountdown();
		}

	/**
	 * Counts comboBonus2 down by one per call while it is positive, playing a
	 * sound on each step when sound is enabled.
	 */
	private static void tickCountdown() {
		// currentTime and lastTickTime are whole milliseconds, so comparing them with 0.05 passes
		// whenever time has moved on by at least 1 ms.
		if (comboBonus2 > 0) {
			if ((currentTime - lastTickTime) > 0.05) {
				lastTickTime = currentTime;
				comboBonus2 -= 1;
				if (soundEnabled) {
					GameView.playSound(15);
				}
			}
		}
	}
	
	
	/**
	 * Draws the level text, score, mode-specific goal line and clock at fixed pixel positions.
	 * Text is centred or right-aligned by estimating a width per character from the string length.
	 */
	private static void drawHud() {
		  // Only drawn in game state 0 while the level is not paused
		  if (gameState != 0 || levelStarted) return;

		  // Goal slots default to the colour -256, and a slot gets a label only when a tileTypes
		  // entry matches its goal.
		  final int[] colorMap = new int[5];
		  final String[] labelMap = new String[5];
		  String timeText = "";

		  colorMap[0] = -256; // 0xFFFFFF00
		  colorMap[1] = -256;
		  colorMap[2] = -256;
		  colorMap[3] = -256;
		  colorMap[4] = -256;

		  labelMap[0] = null;
		  labelMap[1] = null;
		  labelMap[2] = null;
		  labelMap[3] = null;
		  labelMap[4] = null;

		  int currentScoreWidth = String.valueOf(score2).length();
		  int scoreColor = Color.WHITE;

		  // Level display
		  if (gameMode != 7 && gameMode != 6) {
		    renderer.drawLeftText("Level "+level, 16, 25, 14, Color.WHITE, GameView.fontOpenSans);
		  } else if (gameMode == 6) {
		    renderer.drawLeftText("Level "+level, 16, 20, 14, Color.WHITE,  GameView.fontOpenSans);
		    renderer.drawLeftText("PeakScore",  16, 32, 12, -256, GameView.fontOpenSans);
		  }

		  // Main score display
		  if (gameMode == 4 || gameMode == 8) {
		    // Modes 4 and 8 show the score net of hintTimer and levelBonus. With 12 pixels per
		    // digit, the 4-digit value 1300 starts at x = 230 − 24 = 206.
		    int scoreLength = String.valueOf(score2 - hintTimer - levelBonus).length();
		    renderer.drawLeftText(String.valueOf(score2 - hintTimer - levelBonus), 230 - (scoreLength * 12 / 2), 66, 24, Color.WHITE,GameView.fontDroidSerif);
		  } else if (gameMode == 5) {
			  int scoreLength = String.valueOf(score2 - levelBonus).length();
			    renderer.drawLeftText(String.valueOf(score2 - levelBonus), 230 - (scoreLength * 12 / 2), 66, 24, Color.WHITE,GameView.fontDroidSerif);
		  } else {

		    // Negative scores are drawn in red. scoreColor also tints the TARGET label below.
		    if (score2 < 0) {
		      scoreColor = -65536; // 0xFFFF0000
		    } else {
		      scoreColor = Color.WHITE;
		    }
		    renderer.drawLeftText(score2 + "", 230 - (currentScoreWidth * 12 / 2), 66, 24, scoreColor,GameView.fontDroidSerif);
		  }

		  if (gameMode == 6) {
		    String targetText = dragStartRow + "/" + score;
		    int targetWidth = String.valueOf(targetText).length();
		    // Right-aligned against x 277 at 8 pixels per character, so "12/100" starts at 229.
		    renderer.drawLeftText(targetText, 277 - (targetWidth * 8), 36, 16, -256, GameView.fontOpenSans);
		    renderer.drawLeftText("GEMS ", 188, 36, 10, Color.WHITE,  GameView.fontOpenSans);
		  } else if (gameMode == 7) {
		    int timerWidth = String.valueOf(elapsedFrames).length();
		    renderer.drawLeftText(elapsedFrames + "", 231 - ((timerWidth * 9) / 2), 36, 16, -256, GameView.fontOpenSans);
		  }
		  else if (gameMode == 5) {
		    for (int i = 0; i < 5; i++) {
		      // A goal blinks for 2000 ms after its timestamp. Its label is drawn only during the
		      // first 100 ms of every 300 ms, and a met goal turns grey.
		      float elapsed = (currentTime) - bonusTimes[i];
		      if (elapsed < 2000.0f) {
		        // Flash effect
		        if (elapsed % 300 >= 0 && elapsed % 300 <= 100) {
		          if (bonusPositions[i][0] >= 0) {
		            for (int j = 0; j < 8; j++) {
		              if (tileTypes[j] == bonusPositions[i][0]
		                  && bonusPositions[i][1] > 0) {
		                if (collected[j] >= bonusPositions[i][1]) {
		                  colorMap[i] = -7829368; // 0xFF888888 Grey color
		                }
		                labelMap[i] = collected[j] + "/"
		                    + bonusPositions[i][1];
		              }
		            }
		          }
		        }
		      } else {
		        // Normal display
		        if (bonusPositions[i][0] >= 0) {
		          for (int j = 0; j < 8; j++) {
		            if (tileTypes[j] == bonusPositions[i][0]
		                && bonusPositions[i][1] > 0) {
		              if (collected[j] >= bonusPositions[i][1]) {
		                colorMap[i] = -7829368; // Grey color
		              }
		              labelMap[i] = collected[j] + "/" + bonusPositions[i][1];
		            }
		          }
		        }
		      }

		      // The width is measured before the null check, but unmatched slots are never drawn.
		      // "3/10" in slot 2 lands at 145 − 24 + 80 = 201.
		      String labelText = String.valueOf(labelMap[i]);
		      int labelWidth = labelText.length();
		      int yPos = 36;
		      if (labelMap[i] != null) {
		        renderer.drawLeftText(labelText, 145 - (labelWidth * 6) + (i * 40), yPos, 12, colorMap[i], GameView.fontOpenSans);
		      }
		    }
		  }

		  // Target and timer display
		  if (gameMode == 4 || gameMode == 8 || gameMode == 5 || gameMode == 7) {
		    if (gameMode != 5 && gameMode != 7) {
		      int targetWidth = String.valueOf(hintStep).length();
		      renderer.drawLeftText( "TARGET ", 191, 36, 10, scoreColor, GameView.fontOpenSans);
		      renderer.drawLeftText(hintStep + "", 277 - (targetWidth * 7), 36, 14, -256, GameView.fontOpenSans);
		    }

		    // Below 4 seconds, the clock turns red and beeps at most once per 1000 ms, tracked by
		    // lastSwipeMillis. Negative values are clamped to 0 first, so the text never shows a
		    // minus sign.
		    if (bonusPending < 4) {
		      if (bonusPending < 0) {
		        bonusPending = 0;
		      }

		      // Sound alert
		      if ((currentTime - lastSwipeMillis) > 1000 && !animating && !resolving) {
		        if (soundEnabled && !gameOver) {
		          GameView.playSound(3);
		        }
		        lastSwipeMillis = currentTime;
		      }

		      scoreColor = -65536; // Red
		    } else {
		      scoreColor = Color.WHITE;
		    }

		    // Format time display
		    if (((bonusPending / 60) >= 10) && ((bonusPending % 60) >= 10)) {
		      timeText = (bonusPending / 60) + ":" + (bonusPending % 60);
		    } else if (((bonusPending / 60) < 10) && ((bonusPending % 60) < 10)) {
		      timeText = "0" + (bonusPending / 60) + ":0" + (bonusPending % 60);
		    } else if (((bonusPending / 60) >= 10) && ((bonusPending % 60) < 10)) {
		      timeText = (bonusPending / 60) + ":0" + (bonusPending % 60);
		    } else if (((bonusPending / 60) < 10) && ((bonusPending % 60) >= 10)) {
		      timeText = "0" + (bonusPending / 60) + ":" + (bonusPending % 60);
		    }

		    renderer.drawLeftText(timeText, 19, 55, 16, scoreColor, GameView.fontOpenSans);
		  } else if (gameMode == 6) {
		    // Mode 6 shows bestScore under the PeakScore label instead of a clock.
		    String peakText = "" + bestScore;
		    renderer.drawLeftText(peakText, 18, 57, 16, Color.WHITE, GameView.fontOpenSans);
		  }
		}
	
	
	
	/**
	 * Freezes or resumes the level clocks. Pausing sets levelStarted, which stops drawHud, and
	 * also sets bonusActive and gameOver, which update uses to hold the deadline and timestamps.
	 * Resuming clears them and rebuilds the start times from lastHintMillis.
	 */
	static void setPaused(boolean paused) {

		// The body is skipped only when animating, resolving, animating2 and gameOver are all true
		// at once.
		if (!animating || !resolving || !animating2 || !gameOver) {
			if (paused) {
				levelStarted = true;

				// Within this method, with currentTime 10000 and animStartMillis 4000,
				// lastHintMillis becomes 6000. Both animStartMillis and lastSpawnTime then come
				// out as 4000.
				lastHintMillis = (currentTime - animStartMillis);
				animStartMillis = (currentTime - lastHintMillis);
				lastSpawnTime = (currentTime - lastHintMillis);

				bonusActive = true;

				gameOver = true;
			} else {
				levelStarted = false;
				gameOver = false;
				bonusActive = false;

				// Resuming at 15000 with lastHintMillis 6000 sets animStartMillis to 9000, so it
				// again lies 6000 ms behind now.
				animStartMillis = (currentTime - lastHintMillis);

				// Mode 4 leaves lastSpawnTime unchanged. Mode 7 offsets it by elapsedFrames, and
				// the other modes by bonusPending.
				if (gameMode == 7) {
					lastSpawnTime = (currentTime - elapsedFrames);
				} else if (gameMode != 4) {
					lastSpawnTime = (currentTime - bonusPending);
				}

				lastComboTime = currentTime;
			}
		}

	}

	/**
	 * Paints a full-screen fill, a "Tap to Continue" line and the hint image chosen by
	 * specialKind, under the same four-flag test as setPaused.
	 */
	static void drawHint() {
		if (!animating || !resolving || !animating2 || !gameOver) {

			renderer.fillColor(183,183,183,183);
			
							
			renderer.drawLeftText("Tap to Continue", 95, 324, 18, Color.argb(255, 0, 44, 124), GameView.fontOpenSans);
			
			// update's automatic pause sets specialKind to 0, which selects hint1.
			switch (specialKind) {
			case 0:
				renderer.drawSprite(R.drawable.hint1, 32, 176, 256, 128,
						0, 0, 1, 1);
				break;
			case 1:
				renderer.drawSprite(R.drawable.hint2, 32, 176, 256, 128,
						0, 0, 1, 1);
				break;
			case 2:
				renderer.drawSprite(R.drawable.hint3, 32, 176, 256, 128,
						0, 0, 1, 1);
				break;
			}

		}
	}
	

	/**
	 * Derives the special thresholds from bonusCount and thresholdStep. With bonusCount 500 and
	 * step 300, the thresholds are 500 and 800.
	 */
	static void layoutBoard() {


		// lastHint ends up equal to specialThresholds[1].
		lastHint = bonusCount + thresholdStep;

		specialThresholds[0] = bonusCount;
		specialThresholds[1] = specialThresholds[0] + thresholdStep;
	

	}
}
