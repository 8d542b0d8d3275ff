/*
 * Keeps the shared static state of an 8x8 fruit board and runs the per-frame effect animations,
 * saved games and local high-score tables. Each drawing method advances its animation by the time
 * between lastFrameTime and currentTime, so the caller must set both before every frame, and draws
 * through the static renderer and textures. The collect effect flies selected cells to their
 * targets, adds them to collectedCounts, then clears the cells and calls fillEmptyCells and
 * checkBoard. Saving writes numbered keys whose prefix depends on gameMode, and the end of a game
 * leads to rank lookup, name entry and a ten-entry table insert.
 */
package com.ralrozo.swipedfruits;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import com.ralrozo.an.analytics.AnalyticsTracker;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

public class GameState {
	static int level;
	static int stageProgress;
	public static SpriteRenderer renderer;
	public static int menuState;
	public static int menuSelection;
	public static int subMenuState;
	public static int dialogState;
	public static int optionIndex;
	public static boolean swapping;
	public static int dragRow;
	public static int dragColumn;
	public static int touchStartX;
	public static int touchStartY;
	public static int touchEndX;
	public static int movesLeft;
	public static boolean falling;
	public static boolean matching;
	public static boolean exploding;
	public static boolean blastActive;
	public static boolean shuffling;
	public static long lastMoveTime;
	public static long currentTime;
	public static int comboTotal;
	public static int chainTotal;
	public static int specialTotal;
	public static int blastTotal;
	public static int timeRemaining;
	public static int screenState;
	public static int speedScore;
	public static int score;
	public static boolean soundOn;
	public static int hintCount;
	public static long lastFrameTime;
	public static boolean collectActive;
	public static boolean dropping;
	public static boolean refilling;
	public static boolean clearing;
	public static int moveTotal;
	public static int matchTotal;
	static SharedPreferences scorePrefs;
	static SharedPreferences.Editor scoreEditor;
	public static boolean submitOnline;
	public static int shuffleCount;
	public static int bombCount;
	public static int lightningCount;
	public static int messageIndex;
	public static long lastAnimTick;
	static int timeLimit;
	public static boolean soundReady;
	public static int bonusTime;
	public static float effectX;
	public static float effectY;
	static boolean lightningGrowing;
	static boolean lightningActive;
	static boolean nameEntryPending;
	static int newRank;
	static SharedPreferences.Editor saveEditor;
	static float lightningX;
	static float lightningY;
	static float lightningLength;
	static float collectFrame;
	public static boolean effectSoundPending;
	public static boolean messageGrowing;
	public static float messageScale;
	public static float messageWidth;
	public static float messageHeight;
	public static long messageTime;
	public static boolean scoreSaved;
	private static int majorVersion;
	private static int minorVersion;
	private static int subVersion;
	static Context context;
	public static int gameState;
	public static int gameMode;
	static Random random;
	static int frameCount;
	static Bitmap screenBitmap = null;
	public static long elapsedTime = 0L;
	static int[] tileCounts = new int[9];
	/**
	 * Indexed [row][col]; every loop here assumes 8 rows and 8 columns.
	 */
	static FruitSprite[][] board;
	static int[] textures;
	public static int elapsedSeconds;
	/**
	 * Eight fruit types; a fruit landing in the collect effect whose type equals goalFruits[g]
	 * increments collectedCounts[g].
	 */
	static int[] goalFruits;
	public static int goalScore;
	public static int[] collectedCounts;
	/**
	 * Only goals[0..4][0] is stored by saveGame, and only in mode 5.
	 */
	public static int[][] goals;
	public static boolean collectFlying;
	public static boolean collectHeld;
	static float lightningFrame;
	/**
	 * Set by saveGame from gameMode; every saved value's key is this prefix plus a decimal slot
	 * number.
	 */
	static String savePrefix;

	// Animates the counter cells (type 15) and draws their remaining count.
	static void drawCountdownCells() {
		// Advances 5 frames per 800 ms of elapsed time, so a 16 ms frame adds 0.1.
		float step = (currentTime - lastFrameTime) / 800.0F * 5.0F;
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				if (board[row][col].type == 15) {
					// The frame count is forced to 8 on every call, so the strip below is always
					// treated as eight equal columns.
					board[row][col].frameCount = 8;
					board[row][col].type = 15;
					board[row][col].lastUpdate = currentTime;
					if (board[row][col].frame >= 0.0F && board[row][col].frame < board[row][col].frameCount) {
						// The frame is rounded to a column: frame 2.6 picks column 3, so u runs
						// from 0.375 to 0.5.
						float left = (float) (int) (board[row][col].frame + 0.5) / board[row][col].frameCount;
						float right = (float) (left + 1.0 / board[row][col].frameCount);
						renderer.drawTexture(textures[board[row][col].type], board[row][col].x - 5.0F,
								board[row][col].y - 10.0F, 50.0F, 50.0F, left, 0.0F, right, 1.0F);
						renderer.drawText("" + board[row][col].counter, (int) board[row][col].x,
								(int) board[row][col].y + 40, 14, -256, GameAssets.defaultFont);
					}
					board[row][col].frame = board[row][col].frame + step;
					board[row][col].lastUpdate = currentTime;
					if (board[row][col].frame < 0.0F) {
						board[row][col].frame = 0.0F;
					}
					// Once the frame reaches 7 it wraps to 0, so the loop restarts instead of
					// running past the strip.
					if (board[row][col].frame >= board[row][col].frameCount - 1) {
						board[row][col].frame = 0.0F;
						board[row][col].lastUpdate = currentTime;
					}
				}
			}
		}
	}

	// Plays the collect animation and flies the selected fruits to their target.
	static void drawCollectEffect() {
		float delta = currentTime - lastFrameTime;
		// 20 frames per 800 ms, so a 40 ms frame advances the effect by one frame.
		float frameStep = delta / 800.0F * 20.0F;
		if (collectFrame < 16.0F) {
			float frameIndex = (int) (0.5 + collectFrame);
			float top = 0.0F;
			float bottom = 0.5F;
			// Frames 0 to 7 use the top half of a sheet eight columns wide; frame 3 maps to u
			// 0.375 to 0.5.
			float left = frameIndex / 8.0F;
			float right = 0.125F + left;
			if (collectFrame == 8.0F) {
				left = 0.0F;
				top = 0.5F;
				bottom = 1.0F;
				right = 0.125F + 0.0F;
			}
			// The first time the effect reaches frame 8 it is pinned there and the fruits start
			// flying; collectHeld keeps this from firing again, even when a large step jumps past
			// 8.
			if (collectFrame >= 8.0F && !collectHeld) {
				if (collectFrame >= 8.0F) {
					top = 0.5F;
					bottom = 1.0F;
					left = 0.0F;
					right = 0.125F + 0.0F;
				}
				collectFrame = 8.0F;
				collectFlying = true;
				collectHeld = true;
			}
			// After all fruits have landed, frames 9 to 15 step through the bottom half at (frame
			// - 8) / 8.
			if (collectFrame >= 8.0F && !collectFlying) {
				left = (frameIndex - 8.0F) / 8.0F;
				right = 0.125F + left;
				bottom = 1.0F;
				top = 0.5F;
			}
			renderer.drawTexture(textures[18], effectX - 15.0F, effectY - 20.0F, 64.0F, 64.0F, left, top, right,
					bottom);
			// The effect frame is frozen while fruits are in flight and is capped at 15, which is
			// the end condition checked below.
			if (!collectFlying) {
				float previousFrame = collectFrame;
				collectFrame += frameStep;
				if (collectFrame >= 15.0F) {
					collectFrame = 15.0F;
				}
			}
		}
		// Pixels moved per update: delta / 10 + 0.5, so 20 ms gives 2.5 pixels.
		float speed = (float) (delta / 20.0F * 2.0F + 0.5);
		if (soundOn && soundReady && effectSoundPending) {
			GameAssets.playSound(4);
			effectSoundPending = false;
		}
		int allLanded;
		if (collectFlying) {
			allLanded = 1;
			for (int row = 0; row < 8; row++) {
				for (int col = 0; col < 8; col++) {
					if (board[row][col].selected && board[row][col].type >= 0) {
						// Positions change only when more than 6 ms have passed since
						// lastMoveTime, which is refreshed after the loop.
						if (currentTime - lastMoveTime > 6L) {
							float targetX = board[row][col].targetX;
							float targetY = board[row][col].targetY;
							float posX = board[row][col].currentX;
							float posY = board[row][col].currentY;
							float remaining = (float) Math.sqrt((posX - targetX) * (posX - targetX)
									+ (posY - targetY) * (posY - targetY));
							float targetX2 = board[row][col].targetX;
							float targetY2 = board[row][col].targetY;
							float startX = board[row][col].x;
							float startY = board[row][col].y;
							float total = (float) Math.sqrt((startX - targetX2) * (startX - targetX2)
									+ (startY - targetY2) * (startY - targetY2));
							double dirX = board[row][col].targetX - board[row][col].x;
							double dirY = board[row][col].targetY - board[row][col].y;
							// The direction always runs from the home cell (x, y) to the target
							// and is divided by that full distance, so each fruit follows a
							// straight line at constant speed.
							board[row][col].currentX = (float) (dirX / total * speed + board[row][col].currentX);
							board[row][col].currentY = (float) (board[row][col].currentY + dirY / total * speed);
							// A lastDistance of zero marks the first update; it is seeded with the
							// full distance so the first comparison succeeds.
							if (board[row][col].lastDistance == 0.0F) {
								board[row][col].lastDistance = total;
							}
							float growth;
							if (remaining <= board[row][col].lastDistance) {
								// Size follows sin(remaining / total * 90 degrees) * 40, using
								// 3.14 for pi: halfway gives about 28.3, so size is about 36; near
								// the target it falls toward 0.
								growth = (float) (Math.sin(remaining * 90.0 / total * 3.14 / 180.0) * 40.0F);
							} else {
								// If the distance grew, the fruit has passed its target; growth 1
								// is below 2, so it counts as landed at once.
								growth = 1.0F;
							}
							board[row][col].size = 8.0F + growth;
							// Growth under 2 means sin is under 0.05, which is about the last 3
							// percent of the path.
							if (growth < 2.0F) {
								// Fruit reached its target: count it and clear the cell.
								board[row][col].size = 40.0F;
								// previousType keeps the fruit's look so the branch below can
								// still draw it after type becomes -1.
								if (board[row][col].type >= 0 && board[row][col].type < 15) {
									board[row][col].previousType = board[row][col].type;
								}
								for (int goal = 0; goal < 8; goal++) {
									if (board[row][col].type == goalFruits[goal]) {
										collectedCounts[goal]++;
									}
								}
								board[row][col].type = -1;
								// Even on its landing frame the fruit holds allLanded at 0, so
								// completion is only seen on a later frame, once every selected
								// cell has type -1 and is skipped.
								allLanded = 0;
								continue;
							}
							board[row][col].lastDistance = remaining;
						}
						if (board[row][col].type >= 0) {
							drawFruit(board[row][col].type, board[row][col].currentX - 3.0F,
									board[row][col].currentY - 18.0F, board[row][col].size, board[row][col].size);
							allLanded = 0;
						} else {
							drawFruit(board[row][col].previousType, board[row][col].currentX - 3.0F,
									board[row][col].currentY - 18.0F, board[row][col].size, board[row][col].size);
							allLanded = 0;
						}
					}
				}
			}
			// Releases the frozen effect frame, moving it past 8 so the closing frames play.
			if (allLanded != 0) {
				collectFlying = false;
				collectFrame += 1.0F;
			}
		} else {
			// Before flight starts, selected fruits stay drawn at their home cells at 38 by 38.
			for (int row = 0; row < 8; row++) {
				for (int col = 0; col < 8; col++) {
					if (board[row][col].selected && board[row][col].type >= 0) {
						drawFruit(board[row][col].type, board[row][col].x, board[row][col].y, 38.0F, 38.0F);
					}
				}
			}
			allLanded = 1;
		}
		if (currentTime - lastMoveTime > 6L) {
			lastMoveTime = currentTime;
		}
		if (currentTime - lastAnimTick > 50L) {
			lastAnimTick = currentTime;
		}
		// Finishes only after the closing frames reach 15 and no fruit is still flying; then
		// selections and effect flags are reset, cells are emptied, and the board is refilled and
		// checked.
		if (collectFrame >= 15.0F && allLanded != 0) {
			lightningActive = false;
			blastActive = false;
			collectActive = false;
			collectHeld = false;
			for (int row = 0; row < 8; row++) {
				for (int col = 0; col < 8; col++) {
					if (board[row][col].selected) {
						board[row][col].selected = false;
						board[row][col].lastDistance = 0.0F;
						if (board[row][col].type >= 0 && board[row][col].type < 15) {
							board[row][col].previousType = board[row][col].type;
						}
						board[row][col].type = -1;
					}
				}
			}
			fillEmptyCells();
			checkBoard();
		}
	}

	// Draws the vertical and horizontal light beams of the line blast.
	static void drawLightning() {
		if (lightningActive) {
			if (lightningGrowing) {
				float delta = currentTime - lastFrameTime;
				// One sheet frame per 100 ms, wrapping once the value passes 2.
				lightningFrame += delta / 100.0F;
				if (lightningFrame > 2.0F) {
					lightningFrame = 0.0F;
				}
				// Integer division keeps v0 at 0 unless the frame is exactly 2; u0 steps through
				// 0, 0.25 and 0.5, so the sheet is read as four columns by two rows.
				float v0 = (int) lightningFrame / 2;
				float v1 = v0 + 0.5F;
				float u0 = (int) lightningFrame / 4.0F;
				float u1 = u0 + 0.25F;
				// The beams lengthen by half a pixel per millisecond until 320, then the steady
				// branch takes over.
				if (lightningLength < 320.0F) {
					lightningLength += delta / 2.0F;
				} else {
					lightningGrowing = false;
					lightningFrame = 0.0F;
				}
				// Cuts the vertical beam so it never extends below y 400.
				if (lightningY + lightningLength > 400.0F) {
					renderer.drawTexture(com.ralrozo.swipedfruits.R.drawable.light_vert, effectX - 10.0F,
							lightningY, 64.0F, 400.0F - lightningY, u0, v0, u1, v1);
				} else {
					renderer.drawTexture(com.ralrozo.swipedfruits.R.drawable.light_vert, effectX - 10.0F,
							lightningY, 64.0F, lightningLength, u0, v0, u1, v1);
				}
				// The horizontal texture gets the u and v pairs in swapped order compared with the
				// vertical one.
				renderer.drawTexture(com.ralrozo.swipedfruits.R.drawable.light_hozr, lightningX, effectY - 28.0F,
						lightningLength, 64.0F, v0, u0, v1, u1);
				// The start points slide toward x 0 and y 80 at a tenth of a pixel per
				// millisecond, so the beams spread out from the effect point as they grow.
				if (lightningX > 0.0F) {
					lightningX -= delta / 10.0F;
				}
				if (lightningY > 80.0F) {
					lightningY -= delta / 10.0F;
				}
			} else {
				// At full length, the vertical beam covers y 80 to 400 and the horizontal beam
				// covers x 0 to 320.
				lightningFrame = (currentTime - lastFrameTime) / 100.0F + lightningFrame;
				if (lightningFrame > 2.0F) {
					lightningFrame = 0.0F;
				}
				float v0 = (int) lightningFrame / 2;
				float v1 = v0 + 0.5F;
				float u0 = (int) lightningFrame / 4.0F;
				float u1 = u0 + 0.25F;
				renderer.drawTexture(com.ralrozo.swipedfruits.R.drawable.light_vert, effectX - 10.0F, 80.0F,
						64.0F, 320.0F, u0, v0, u1, v1);
				renderer.drawTexture(com.ralrozo.swipedfruits.R.drawable.light_hozr, 0.0F, effectY - 28.0F,
						320.0F, 64.0F, v0, u0, v1, u1);
			}
			if (soundOn && soundReady && effectSoundPending) {
				GameAssets.playSound(4);
				effectSoundPending = false;
			}
		}
	}

	// Grows and shrinks the current message banner, playing its sound at full size.
	static void drawMessage() {
		// The step is elapsed ms / 20, capped at 4: 30 ms gives 1.5, and anything over 80 ms gives
		// 4.
		float step = 4.0F;
		if (messageIndex >= 0) {
			float scaled = (currentTime - lastFrameTime) / 200.0F * 10.0F;
			if (!(scaled > 4.0F)) {
				step = scaled;
			}
			float scaleStep = 0.15F * step;
			if (messageGrowing) {
				messageScale = scaleStep + messageScale;
				messageWidth += 7.0F * step;
				messageHeight = step * 1.6F + messageHeight;
			} else {
				// Scale falls as fast as it rose, but width and height shrink at a quarter of
				// their growth rate, so the banner ends much larger than it started.
				messageScale -= scaleStep;
				messageWidth -= 1.75F * step;
				messageHeight -= step * 0.4F;
			}
			messageTime = currentTime;
			if (!messageGrowing && messageScale <= 0.0) {
				messageGrowing = true;
				messageIndex = -1;
				messageScale = 0.0F;
			}
			// Growing from 0 to 1.6 takes about 10.7 step units, which widens the banner from 200
			// to about 275; its sound plays once at that peak, and then it starts shrinking.
			if (messageGrowing && messageScale >= 1.6) {
				if (soundOn && soundReady) {
					switch (messageIndex) {
						case 0:
							GameAssets.playSound(7);
							break;
						case 1:
							GameAssets.playSound(6);
							break;
						case 2:
							GameAssets.playSound(9);
							break;
						case 3:
							GameAssets.playSound(10);
							break;
						case 4:
							GameAssets.playSound(8);
							break;
						default:
							break;
					}
				}
				messageGrowing = false;
			}
			// The banner sheet has eight rows; messageIndex % 8 picks the row, and the banner is
			// centred on (160, 240).
			float top = messageIndex % 8 * 0.125F;
			renderer.drawTexture(textures[19], 160.0F - messageWidth / 2.0F, 240.0F - messageHeight / 2.0F,
					messageWidth, messageHeight, 0.0F, top, 1.0F, top + 0.125F);
		}
	}

	/**
	 * Starts a banner at 200 by 50 and scale 0; drawMessage grows it and then shrinks it until
	 * messageIndex returns to -1.
	 */
	static void showMessage(int index) {
		messageIndex = index;
		messageTime = currentTime;
		messageGrowing = true;
		messageScale = 0.0F;
		messageHeight = 50.0F;
		messageWidth = 200.0F;
	}

	/**
	 * Moves to end screen 10; gameState 2 if moves remain, otherwise 3, which asks for a name
	 * unless the mode is 8 or the score is already saved.
	 */
	static void endGame() {
		screenState = 10;
		AnalyticsTracker.trackPageView(context, "/Game End");
		if (movesLeft > 0) {
			gameState = 2;
		} else if (movesLeft <= 0) {
			gameState = 3;
			if (gameMode == 8) {
				gameState = 3;
				nameEntryPending = false;
			} else if (!scoreSaved) {
				newRank = getRank();
				nameEntryPending = true;
			}
		}
	}

	/**
	 * Flips negative values to give a non-negative random int, for use with modulo.
	 */
	public static int randomPositive() {
		int nextInt = random.nextInt();
		return nextInt < 0 ? -nextInt : nextInt;
	}

	// Stores the running game so it can be resumed, unless an animation is in progress.
	public static void saveGame() {
		int goalIndex = 0;
		// Saves only when no swap, fall, match, shuffle, blast, explosion, drop, collect, refill
		// or clear is running, so the stored board is at rest.
		if (!swapping && !falling && !matching && !shuffling && !blastActive && !exploding && !dropping
				&& !collectActive && !refilling && !clearing) {
			if (gameMode == 4) {
				savePrefix = "Swipedv1.0.0_cl_game";
			} else if (gameMode == 6) {
				savePrefix = "Swipedv1.0.0_sp_game";
			} else if (gameMode == 7) {
				savePrefix = "Swipedv1.0.0_tm_game";
			} else if (gameMode == 8) {
				savePrefix = "Swipedv1.0.0_cn_game";
			} else {
				// Modes other than 4, 5, 6, 7 and 8 write nothing.
				if (gameMode != 5) {
					return;
				}
				savePrefix = "Swipedv1.0.0_gm_game";
			}
			// Slots 0 to 4 hold level, goalScore, score, movesLeft and timeRemaining.
			saveEditor.putInt(savePrefix + String.valueOf(0), level);
			saveEditor.putInt(savePrefix + String.valueOf(1), goalScore);
			saveEditor.putInt(savePrefix + String.valueOf(2), score);
			saveEditor.putInt(savePrefix + String.valueOf(3), movesLeft);
			saveEditor.putInt(savePrefix + String.valueOf(4), timeRemaining);
			int slot = 5;
			// Slots 5 to 68 hold cell types in row-major order, and slots 69 to 132 hold locked
			// flags as 1 or 0.
			for (int row = 0; row < 8; row++) {
				for (int col = 0; col < 8; col++) {
					saveEditor.putInt(savePrefix + String.valueOf(slot), board[row][col].type);
					slot++;
				}
			}
			for (int row = 0; row < 8; row++) {
				for (int col = 0; col < 8; col++) {
					int lockedFlag = board[row][col].locked ? 1 : 0;
					saveEditor.putInt(savePrefix + String.valueOf(slot), lockedFlag);
					slot++;
				}
			}
			// Slots 133 to 140 hold goalFruits, and slots 141 to 154 hold the counters below,
			// hintCount through bonusTime; a loader must read them in this exact order.
			for (int goal = 0; goal < 8; goal++) {
				saveEditor.putInt(savePrefix + String.valueOf(slot), goalFruits[goal]);
				slot++;
			}
			saveEditor.putInt(savePrefix + String.valueOf(slot), hintCount);
			int slot1 = slot + 1;
			saveEditor.putInt(savePrefix + String.valueOf(slot1), shuffleCount);
			int slot2 = slot1 + 1;
			saveEditor.putInt(savePrefix + String.valueOf(slot2), lightningCount);
			int slot3 = slot2 + 1;
			saveEditor.putInt(savePrefix + String.valueOf(slot3), bombCount);
			int slot4 = slot3 + 1;
			saveEditor.putInt(savePrefix + String.valueOf(slot4), matchTotal);
			int slot5 = slot4 + 1;
			saveEditor.putInt(savePrefix + String.valueOf(slot5), speedScore);
			int slot6 = slot5 + 1;
			saveEditor.putInt(savePrefix + String.valueOf(slot6), stageProgress);
			int slot7 = slot6 + 1;
			saveEditor.putInt(savePrefix + String.valueOf(slot7), elapsedSeconds);
			int slot8 = slot7 + 1;
			saveEditor.putInt(savePrefix + String.valueOf(slot8), chainTotal);
			int slot9 = slot8 + 1;
			saveEditor.putInt(savePrefix + String.valueOf(slot9), comboTotal);
			int slot10 = slot9 + 1;
			saveEditor.putInt(savePrefix + String.valueOf(slot10), specialTotal);
			int slot11 = slot10 + 1;
			saveEditor.putInt(savePrefix + String.valueOf(slot11), blastTotal);
			int slot12 = slot11 + 1;
			saveEditor.putInt(savePrefix + String.valueOf(slot12), moveTotal);
			int slot13 = slot12 + 1;
			saveEditor.putInt(savePrefix + String.valueOf(slot13), bonusTime);
			int slot14 = slot13 + 1;
			// Mode 5 adds goals in slots 155 to 159 and collectedCounts in slots 160 to 167.
			if (gameMode == 5) {
				int goalRow = 0;
				while (goalRow < 5) {
					saveEditor.putInt(savePrefix + String.valueOf(slot14), goals[goalRow][0]);
					goalRow++;
					slot14++;
				}
				for (; goalIndex < 8; goalIndex++) {
					saveEditor.putInt(savePrefix + String.valueOf(slot14), collectedCounts[goalIndex]);
					slot14++;
				}
			}
			// A per-mode flag of 1 marks a resumable game, and gameexit records the mode; commit
			// writes everything synchronously.
			if (gameMode == 4) {
				saveEditor.putInt("Swipedv1.0.0_cl_gamestate", 1);
			} else if (gameMode == 6) {
				saveEditor.putInt("Swipedv1.0.0_sp_gamestate", 1);
			} else if (gameMode == 7) {
				saveEditor.putInt("Swipedv1.0.0_tm_gamestate", 1);
			} else if (gameMode == 8) {
				saveEditor.putInt("Swipedv1.0.0_cn_gamestate", 1);
			} else if (gameMode == 5) {
				saveEditor.putInt("Swipedv1.0.0_gm_gamestate", 1);
			}
			saveEditor.putInt("Swipedv1.0.0_gameexit", gameMode);
			saveEditor.commit();
		}
	}

	/**
	 * Clears only the resume flag and gameexit; the numbered slots stay stored and are simply
	 * ignored. Unknown modes return without committing.
	 */
	static void clearSavedGame() {
		if (gameMode == 4) {
			saveEditor.putInt("Swipedv1.0.0_cl_gamestate", 0);
		} else if (gameMode == 6) {
			saveEditor.putInt("Swipedv1.0.0_sp_gamestate", 0);
		} else if (gameMode == 7) {
			saveEditor.putInt("Swipedv1.0.0_tm_gamestate", 0);
		} else if (gameMode == 8) {
			saveEditor.putInt("Swipedv1.0.0_cn_gamestate", 0);
		} else {
			if (gameMode != 5) {
				return;
			}
			saveEditor.putInt("Swipedv1.0.0_gm_gamestate", 0);
		}
		saveEditor.putInt("Swipedv1.0.0_gameexit", 0);
		saveEditor.commit();
	}

	static void submitName() {
		// Only acts on end screen 10 after moves have run out.
		if (screenState == 10 && movesLeft <= 0) {
			nameEntryPending = false;
			CharSequence text = GameActivity.nameField.getText();
			// An empty field keeps the name already stored; the commit must happen before
			// saveHighScore, because that method reads the name back from preferences.
			if (text.length() > 0) {
				scoreEditor.putString("Swipedv1.0.0_playername", String.valueOf(text));
			}
			scoreEditor.commit();
			scoreSaved = true;
			if (gameMode != 8) {
				saveHighScore();
			}
		}
	}

	// Returns the 1-based position of the current score in the local table, or -1.
	static int getRank() {
		long[] scores = new long[10];
		int modeScore = score;
		String prefix = null;
		// The table prefix depends on the mode and, for mode 7, on timeLimit 60, 300, 600 or 1800;
		// mode 6 ranks speedScore instead of score.
		if (gameMode == 4) {
			prefix = "Swipedv1.0.0_cl";
		} else if (gameMode == 7) {
			if (timeLimit == 60) {
				prefix = "Swipedv1.0.0_ta1";
			} else if (timeLimit == 300) {
				prefix = "Swipedv1.0.0_ta5";
			} else if (timeLimit == 600) {
				prefix = "Swipedv1.0.0_ta10";
			} else if (timeLimit == 1800) {
				prefix = "Swipedv1.0.0_ta30";
			}
		} else if (gameMode == 6) {
			modeScore = speedScore;
			prefix = "Swipedv1.0.0_sp";
		} else if (gameMode == 5) {
			prefix = "Swipedv1.0.0_gm";
		}
		int index;
		int rank;
		for (index = 0; index < 10; index++) {
			// Tables are stored best first, and the first entry the score strictly beats gives the
			// rank: with 500 and 300 stored, 400 ranks 2, while a tie does not beat an entry.
			if (modeScore > scorePrefs.getLong(prefix + "score" + index, 0L)) {
				rank = index + 1;
				return rank;
			}
		}
		// scores always has length 10, so a score that beats no entry returns -1.
		rank = scores.length < 10 ? index + 1 : -1;
		return rank;
	}

	// Inserts the current score into the local table and optionally submits it online.
	static void saveHighScore() {
		String string = scorePrefs.getString("Swipedv1.0.0_playername", "Player");
		// Scores above 999999999 are dropped without writing anything.
		if (score <= 999999999) {
			String prefix = null;
			int modeScore = score;
			int scoreLevel = level;
			if (gameMode == 4) {
				prefix = "Swipedv1.0.0_cl";
			} else if (gameMode == 5) {
				prefix = "Swipedv1.0.0_gm";
			} else if (gameMode == 7) {
				// Mode 7 always records level 1 in its table.
				scoreLevel = 1;
				if (timeLimit == 60) {
					prefix = "Swipedv1.0.0_ta1";
				} else if (timeLimit == 300) {
					prefix = "Swipedv1.0.0_ta5";
				} else if (timeLimit == 600) {
					prefix = "Swipedv1.0.0_ta10";
				} else if (timeLimit == 1800) {
					prefix = "Swipedv1.0.0_ta30";
				}
			} else if (gameMode == 6) {
				modeScore = speedScore;
				prefix = "Swipedv1.0.0_sp";
			}
			long[] scores = new long[10];
			String[] names = new String[10];
			int[] levels = new int[10];
			for (int entry = 0; entry < 10; entry++) {
				scores[entry] = 0L;
				names[entry] = "Player";
				levels[entry] = 0;
			}
			for (int entry = 0; entry < 10; entry++) {
				scores[entry] = scorePrefs.getLong(prefix + "score" + entry, 0L);
				names[entry] = scorePrefs.getString(prefix + "name" + entry, "Player");
				// Missing entries read as score 0, name "Player" and level 1.
				levels[entry] = scorePrefs.getInt(prefix + "level" + entry, 1);
			}
			int entry = 0;
			// The new score goes before the first entry it equals or beats, so ties rank above the
			// older score: in 500, 300, 200, a new 300 takes position 1 and the old 300 moves to
			// 2.
			while (entry < 10) {
				if (modeScore < scores[entry]) {
					entry++;
					continue;
				}
				// Shift the lower entries down by one to make room.
				long carriedScore = scores[entry];
				String carriedName = names[entry];
				int carriedLevel = levels[entry];
				int shift = entry;
				// Each pass moves the carried entry down one slot and picks up the one it
				// displaced; the tenth entry falls off. A score below all ten leaves the table
				// unchanged.
				while (shift < 10) {
					int nextLevel;
					String nextName;
					long nextScore;
					if (shift + 1 < 10) {
						nextScore = scores[shift + 1];
						nextName = names[shift + 1];
						nextLevel = levels[shift + 1];
						scores[shift + 1] = carriedScore;
						names[shift + 1] = carriedName;
						levels[shift + 1] = carriedLevel;
					} else {
						nextLevel = carriedLevel;
						nextName = carriedName;
						nextScore = carriedScore;
					}
					shift++;
					carriedScore = nextScore;
					carriedName = nextName;
					carriedLevel = nextLevel;
				}
				names[entry] = string;
				scores[entry] = modeScore;
				levels[entry] = scoreLevel;
				break;
			}
			// All ten rows are rewritten whether or not the table changed.
			for (int position = 0; position < 10; position++) {
				scoreEditor.putLong(prefix + "score" + position, scores[position]);
				scoreEditor.putString(prefix + "name" + position, names[position]);
				scoreEditor.putInt(prefix + "level" + position, levels[position]);
			}
			if (submitOnline) {
				// Game modes map to server mode 0 to 3, and mode 7's timeLimit picks subMode 0 to
				// 3.
				int mode = 0;
				int subMode = 0;
				if (gameMode == 4) {
					mode = 0;
				} else if (gameMode == 6) {
					mode = 2;
				} else if (gameMode == 5) {
					mode = 3;
				} else if (gameMode == 7) {
					mode = 1;
					if (timeLimit == 300) {
						subMode = 0;
					}
					if (timeLimit == 600) {
						subMode = 1;
					}
					if (timeLimit == 1800) {
						subMode = 2;
					}
					if (timeLimit == 60) {
						subMode = 3;
					}
				}
				// The key is GameActivity.checksum over fixed text, mode, subMode, name, score,
				// level and the version fields; it is sent with those same values.
				int key = GameActivity.checksum("2GAME_ID" + mode + subMode + "SECRET_SALT_1" + string + modeScore
						+ "0" + scoreLevel + majorVersion + minorVersion + subVersion + "SECRET_SALT_2");
				// The name is URL-encoded because it comes from user input and is placed in a
				// query string.
				GameActivity.httpRequest("https://scores.example/scores/gamescore_swp_fr_an_v1.php?update=1&game_id=GAME_ID&game_type=2&scr_name="
						+ encodeQueryValue(string) + "&scr_score=" + modeScore + "&scr_subscore=0&scr_level=" + scoreLevel + "&maj_ver="
						+ majorVersion + "&min_ver=" + minorVersion + "&sub_ver=" + subVersion + "&lang=0&key=" + key
						+ "&game_mode=" + mode + "&sub_mode=" + subMode, true);
			}
			// The local table is committed whether or not a request was sent.
			scoreEditor.commit();
			return;
		}
	}

	/**
	 * UTF-8 is always supported by Java, so the checked exception is only rethrown as an unchecked
	 * one.
	 */
	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
