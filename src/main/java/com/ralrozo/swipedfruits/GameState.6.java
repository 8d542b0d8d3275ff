/*
 * Runs an 8x8 board of 40-pixel cells. It turns touch points into a swipe trail of same-type
 * tiles, draws the selection and the tile shrink and pulse animations, and refills emptied cells
 * with tiles that drop in from above. All state is static and shared. handleTouch and selectCell
 * build hintPositions and selectedCount, which drawSelection reads. refillColumns fills cellsCopy
 * and marks its new tiles as moving. updateDropping then moves them each frame until every one has
 * landed, and calls syncBoards to copy cellsCopy into cells and start bonuses. The busy flags
 * checked in handleTouch make touches do nothing while any of these phases runs.
 */
package com.ralrozo.swipedfruits;

import android.graphics.Bitmap;
import android.graphics.Point;

// Touch selection on the board, the selection and tile animations, and the
// refilling of the board columns with new tiles.
public class GameState {
	static int level;
	public static SpriteRenderer renderer;
	public static int boardY; // y offset of the game board
	public static boolean paused;
	public static boolean animating;
	public static boolean animating1;
	public static boolean animating2;
	public static boolean animating3;
	public static boolean boardLocked;
	public static long currentTime;
	public static boolean hintShown;
	/**
	 * Copied into dragIndex each time refillColumns places a new tile.
	 */
	public static int dragStartRow;
	/**
	 * When this equals 10, the selection sound is never played.
	 */
	public static int dragLimit;
	public static boolean soundEnabled;
	public static long animStartTime;
	public static long lastFallTime;
	public static boolean endingLevel;
	public static boolean bombActive;
	public static boolean bonusPending2;
	public static boolean comboPending;
	public static int selectedCount; // number of selected cells
	public static int bonusScore;
	public static int currentCombo;
	public static boolean chainActive;
	public static boolean boardChanged;
	/**
	 * In spawnTile, only a roll above zero and at or below this value can produce a special tile.
	 */
	public static int lastHint;
	public static int comboBonus2;
	public static boolean bonusTileSpawned;
	public static boolean flagSlide;
	public static int dragCount;
	public static int dragIndex;
	/**
	 * Counts how often a landed slot-21 tile has paused the game; once above zero it no longer
	 * does.
	 */
	private static int bonusIndexA;
	private static int bonusIndexB;
	/**
	 * Same role as bonusIndexA, for slot-15 tiles.
	 */
	private static int bombUses;
	/**
	 * Row (here) and column (boardOriginY) of the last special tile (slot 15 or 21) added to the
	 * trail; its lives decide how long a chain must be.
	 */
	static int boardOriginX;
	static int boardOriginY;
	/**
	 * Mode for animateShake: 1 shrinks the overlays, 2 grows them, 0 leaves their size alone. A
	 * committed swipe sets it to 1.
	 */
	static int bonusRemaining;
	public static int boardWidth2; // actual type of tiles getting stroked/picked up
	/**
	 * Set to 1 after a landed slot-21 tile pauses the game, or 2 for slot 15.
	 */
	private static int specialKind;
	public static int gameState;
	static int backgroundIndex;
	static int pointsPerTile;
	/**
	 * Grows by pointsPerTile for every new tile refillColumns places.
	 */
	static int bonusCursor;
	static Bitmap background = null;
	static Bitmap backgroundBitmap = null;
	public static long elapsedTime = 0L;
	static int[] backgroundIds = new int[9];
	static FruitSprite[][] cells; // active board
	static FruitSprite[][] cellsCopy; // board being refilled
	static LevelObject[] levelConfigs; // per-level settings
	static int[] spriteIds;
	public static int focusRow;
	public static int focusCol;
	public static int exitShown;
	static int[][] patternTable;
	static int[] tileValues;
	static int[] tileTypes; // actual array for filling tiles
	static int levelIndex2;
	/**
	 * Percent cutoffs for spawnTile: rolls up to [0] try slot 21, rolls above [0] up to [1] try
	 * slot 15.
	 */
	public static int[] specialThresholds;
	/**
	 * Rows hold [row, col], with -1 when unused; 70 rows are cleared at the start of every swipe,
	 * so a trail holds at most 70 cells.
	 */
	public static int[][] hintPositions; // swipe trail on grid
	/**
	 * Cell the swipe is extended from: the last cell added, or an earlier trail cell the finger
	 * moved back onto.
	 */
	public static int cursorRow;
	public static int cursorCol;

	/**
	 * Called for each touch point. It first commits a swipe that ended, then maps the point to a
	 * cell and either starts a new trail or tries to extend the current one through selectCell.
	 */
	static void handleTouch(Point point) {
		if (paused == true ||
				animating == true ||
				animating1 == true ||
				boardLocked == true ||
				animating3 == true ||
				animating2 == true ||
				bombActive == true ||
				endingLevel == true ||
				bonusPending2 == true ||
				comboPending == true ||
				gameState != 0) // busy
		{
			return;
		}

		// Any trail of three or more cells sets bonusIndexB.
		if (selectedCount > 2)
			bonusIndexB = 1;

		// the previous swipe has ended, commit it if it is long enough
		if (GameView.selectionCancelled == true) {
			// A trail of one cell is dropped without being committed.
			if (selectedCount > 1) {
				if (chainActive) {
					// With a special tile in the trail, the swipe commits only if it holds more
					// cells than that tile's lives. For example, lives 3 needs at least 4 cells;
					// with 3 the chain flag is just cleared.
					if (selectedCount > cells[boardOriginX][boardOriginY].lives)
					{
						bonusRemaining = 1;
						commitSelection();
					}
					else
						chainActive = false;
				} else {
					bonusRemaining = 1;
					commitSelection();
				}
			}
			GameView.selectionCancelled = false;
			selectedCount = 0;
		}

		// Changes the caller's Point in place. The cell centres below use a fixed 80-pixel board
		// top, so the touch y gets boardY added back before each distance check.
		point.y -= boardY;
		int touchX = point.x, touchY = point.y;

		// Integer division by the 40-pixel cell size: board point (95, 130) gives row 3, column 2.
		int selRow = touchY / 40;
		int selCol = touchX / 40;

		if (selRow < 0 || selRow >= 8 || selCol < 0 || selCol >= 8)
			return;

		// A new touch starts a trail. The first cell's tile type is stored in boardWidth2, and
		// every later cell must match it.
		if (GameView.selectionStart == true) {
			selectedCount = 0;

			// Reset selection cells
			for (int i = 0; i < 70; i++) {
				hintPositions[i][0] = -1;
				hintPositions[i][1] = -1;
			}
			boardWidth2 = cells[selRow][selCol].slot;

			GameView.selectionStart = false;
			hintPositions[0][0] = selRow;
			hintPositions[0][1] = selCol;
			cursorRow = selRow;
			cursorCol = selCol;
			selectedCount++;

			if (soundEnabled && dragLimit != 10)
				GameView.playSound(14);

		} else {
			// Moves arriving before any trail exists are ignored.
			if (selectedCount <= 0)
				return;

			int curRow = cursorRow;
			int curCol = cursorCol;

			// moving back onto an already selected cell only moves the cursor
			for (int i = 0; i < selectedCount; i++) {
				// The cursor cell itself never matches here, because of the last condition, so
				// touching it falls through to the adjacency checks.
				if (selRow == hintPositions[i][0] && selCol == hintPositions[i][1]
						&& (selRow != curRow || selCol != curCol)) {
					cursorRow = selRow;
					cursorCol = selCol;
					return;
				}
			}

			// Centres of the cursor cell and the touched cell: half a cell (20) past the cell
			// edge, with the board top at 80.
			int interiorPX = 20 + (curCol * 40); // previously set x
														// coordinate
			int interiorPY = 80 + 20 + (curRow * 40); // previously set y
														// coordinate

			int interiorCX = 20 + selCol * 40; // current location x
														// coordinate
			int interiorCY = 80 + 20 + selRow * 40; // current location y
														// coordinate

			int contactFlag = 0; // whether the touched cell is next to the last selected one
			// Sets contactFlag when the cursor cell is one of the eight neighbours of the touched
			// cell, diagonals included. For example, cursor (3,3) and touch (4,4) gives 1.
			for (int x = selRow - 1; x <= (selRow + 1); x++) {
				for (int y = selCol - 1; y <= (selCol + 1); y++) {
					if (x == selRow && y == selCol)
						continue;

					if (x != curRow || y != curCol)
						continue;

					contactFlag = 1;
				}
			}

			// Once the finger is more than 60 pixels from the cursor cell's centre the swipe ends
			// here; the next call commits it through the block above.
			if (GeometryUtils.distance(interiorPX, interiorPY, touchX, boardY + touchY) > 60) {
				GameView.selectionCancelled = true;
				return;
			}

			if (contactFlag == 0)
				return;

			// A trail that started on a special tile (21 or 15) is never extended.
			if (boardWidth2 == 21 || boardWidth2 == 15)
				return;

			// interval from the current position to the next button center point
			if (GeometryUtils.distance(interiorCX, interiorCY, touchX, boardY + touchY) > 25)
				return;

			// the swipe has to point towards the touched cell
			if (GeometryUtils.angleBetween(interiorPX, interiorPY, interiorCX, interiorCY,
					interiorPX, interiorPY, touchX, touchY + boardY) > 30)
				return;

			// true means the cell was added and the swipe goes on.
			if (selectCell(selRow, selCol))
				return;

			// When selectCell refused, and the swipe is still live with the finger at least 45
			// pixels from the cursor centre, the neighbour test is repeated and selectCell is
			// called a second time with the same cell.
			if (GameView.selectionCancelled == true || (GeometryUtils.distance(interiorPX, interiorPY,
					touchX, boardY + touchY) < 45))
				return;

			int retryFlag = 0;
			for (int x = selRow - 1; x <= selRow + 1; x++) {
				for (int y = selCol - 1; y <= selCol + 1; y++) {
					if (x == selRow && y == selCol)
						continue;
					if (x != curRow || y != curCol)
						continue;

					retryFlag = 1;
				}
			}
			if (retryFlag != 0 && !selectCell(selRow, selCol))
				return;
		}
	}


	/**
	 * Appends a cell to hintPositions and moves the cursor onto it. This happens when the cell's
	 * tile type matches boardWidth2, or when the cell is a special tile (15 or 21), which also
	 * sets chainActive and boardOriginX/Y. Returns true while the trail may continue. It returns
	 * false when the cell fits neither case, or when adding it brought the trail to the chain's
	 * limit.
	 */
	static boolean selectCell(int selRow, int selCol) {
		if (cells[selRow][selCol].slot == boardWidth2
				&& !GameView.selectionCancelled) {
			hintPositions[selectedCount][0] = selRow;
			hintPositions[selectedCount][1] = selCol;

			if (soundEnabled && dragLimit != 10)
				GameView.playSound(14);

			selectedCount++;
			cursorRow = selRow;
			cursorCol = selCol;

			// For example, with a special tile of lives 3, the matching cell that makes
			// selectedCount 4 is still added, but false is returned.
			if (chainActive
					&& selectedCount == cells[boardOriginX][boardOriginY].lives + 1) {
				return false;
			}
		} else if (cells[selRow][selCol].slot == 15
				|| cells[selRow][selCol].slot == 21) {

			chainActive = true;
			boardOriginX = selRow;
			boardOriginY = selCol;
			// A special tile reached after at least lives + 1 cells is added and ends the trail
			// with false. For example, after 4 cells a tile with lives 3 does this; with fewer
			// cells it is added and true is returned.
			if (selectedCount >= cells[selRow][selCol].lives + 1) {
				hintPositions[selectedCount][0] = selRow;
				hintPositions[selectedCount][1] = selCol;
				selectedCount++;

				cursorRow = selRow;
				cursorCol = selCol;

				if (soundEnabled && dragLimit != 10)
					GameView.playSound(14);

				return false;
			}

			hintPositions[selectedCount][0] = selRow;
			hintPositions[selectedCount][1] = selCol;

			selectedCount++;
			cursorRow = selRow;
			cursorCol = selCol;

			if (soundEnabled && dragLimit != 10)
				GameView.playSound(14);
		} else
			return false;


		return true;
	}

	/**
	 * Draws a frame behind every trail cell and the tile sprite on top, marking each cell
	 * collected. All tiles show the animation frame of the first cell, whose rotation advances by
	 * 8 frames per 800 ms since animStartTime; for example, 200 ms gives 2.0.
	 */
	static void drawSelection() {

		float frame = (currentTime - animStartTime) / 800.0f * 8.0f;

		int curRow = 0, curCol = 0;
		float top = 0;
		for (int i = 0; i < selectedCount; i++) {
			if (hintPositions[i][0] < 0)
				continue;

			if (i == 0) {
				curRow = hintPositions[0][0];
				curCol = hintPositions[0][1];
			}
			int row = hintPositions[i][0];
			int col = hintPositions[i][1];
			int py = 80 + (row * 40);
			int px = col * 40;

			cells[row][col].collected = true;

			// selection frame, its part of the sprite depends on the background
			if (backgroundIndex == 0 || backgroundIndex == 4 || backgroundIndex == 8) {
				renderer.drawSprite(spriteIds[16], px - 2, py - 2,
						44.0f, 44.0f,
						0.25f, 0, 0.50f, 1);// u1 v1 u2 v2
			}
			if (backgroundIndex == 5 || backgroundIndex == 7) {
				renderer.drawSprite(spriteIds[16], px - 2, py - 2,
						44.0f, 44.0f,
						0.75f, 0, 1.00f, 1);// u1 v1 u2 v2
			}
			if (backgroundIndex == 2 || backgroundIndex == 3) {
				renderer.drawSprite(spriteIds[16], px - 2, py - 2,
						44.0f, 44.0f,
						0.5f, 0, 0.75f, 1);// u1 v1 u2 v2
			}
			if (backgroundIndex == 1 || backgroundIndex == 6) {
				renderer.drawSprite(spriteIds[16], px - 2, py - 2,
						44.0f, 44.0f,
						0, 0, 0.25f, 1);// u1 v1 u2 v2
			}

			// Cells whose slot is outside 0..15 get only the frame; their rotation and lastUpdate
			// are left unchanged.
			if (cells[row][col].slot < 0 || cells[row][col].slot > 15) {
				continue;
			}

			if (cells[row][col].rotation >= 0
					&& cells[row][col].rotation < cells[row][col].gridSize
					&& cells[row][col].slot != 21
					&& cells[row][col].slot != 15) {
				// Forces an 8-frame strip, so u spans one eighth. For example, a first-cell
				// rotation of 3.4 gives top 3 and u from 0.375 to 0.5.
				cells[row][col].gridSize = 8;

				// all selected tiles show the animation frame of the first one
				if (i == 0)
					top = (int) (0.5f + cells[curRow][curCol].rotation);
				float fraction = top / cells[row][col].gridSize;
				renderer.drawSprite(
						spriteIds[cells[row][col].slot], px + 1 + 2,
						py + 1 + 2, 36.0f,
						36.0f, fraction, 0, (float) (fraction + (1.0 / (double) cells[row][col].gridSize)), 1);
				// u1 v1 u2 v2

			}
			if (i == 0)
				cells[curRow][curCol].rotation += frame;

			cells[row][col].lastUpdate = currentTime;

			// Wraps the frame back to 0 once it reaches gridSize - 1, or when it is negative.
			if (cells[row][col].rotation >= cells[row][col].gridSize - 1
					|| cells[row][col].rotation < 0)
				cells[row][col].rotation = 0;
		}

	}

	/**
	 * Resizes the overlay sprite (hitCount) of every visible cell and shifts it by half the size
	 * change, keeping it centred. The step grows with the time since animStartTime; for example,
	 * 100 ms shrinks by 10 pixels in mode 1. Other cells are drawn as plain first-frame tiles.
	 */
	static void animateShake() {

		float time1 = (float) (currentTime - animStartTime);

		for (int j = 0; j < 8; j++) {
			for (int i = 0; i < 8; i++) {
				if (cells[j][i].visible) {

					float frameFraction = cells[j][i].rotation / 8.0f;
					float nextFrameFraction = frameFraction + 0.125f;

					// 1 - shrinking, 2 - growing
					if (bonusRemaining == 1) {
						float delta = (time1 / 10.0f);
						cells[j][i].radius -= delta;
						if (cells[j][i].radius < 31)
							cells[j][i].radius = 31;
						cells[j][i].posX += delta / 2.0f;
						cells[j][i].posY += delta / 2.0f;
					} else if (bonusRemaining == 2) {
						float delta = (time1 / 5.0f);
						cells[j][i].radius += delta;
						if (cells[j][i].radius > 54)
							cells[j][i].radius = 53;

						cells[j][i].posX -= delta / 2.0f;
						cells[j][i].posY -= delta / 2.0f;

					}

					if (cells[j][i].hitCount >= 0 && cells[j][i].hitCount < 15)
						renderer.drawSprite(
								spriteIds[cells[j][i].hitCount],
								cells[j][i].posX, cells[j][i].posY,
								cells[j][i].radius, cells[j][i].radius,
								frameFraction, 0, nextFrameFraction, 1, false);// u1 v1 u2 v2

					// The mode changes at the size bounds. After shrinking to 31 it switches to
					// growing, and once any visible cell reaches 52 the size stops changing.
					if (cells[j][i].radius >= 52)
						bonusRemaining = 0; // Max Item reached..
					if (cells[j][i].radius < 32)
						bonusRemaining = 2; // Min Item reached..
				} else {
					// Cells not visible, hidden or exploding are drawn at their rest position,
					// scale as x and alpha as y. Slots 15, 18 and 21 are never drawn here.
					if (!cells[j][i].hidden && !cells[j][i].exploding) {

						if (cells[j][i].slot >= 0 && cells[j][i].slot != 21
								&& cells[j][i].slot != 15
								&& cells[j][i].slot != 18) {
							renderer.drawSprite(
									spriteIds[cells[j][i].slot],
									cells[j][i].scale + 1, cells[j][i].alpha + 1, 38,
									38, 0, 0, 0.125f, 1);
						}
					}
				}
			}
		}
	}

	/**
	 * For visible cells, shrinks the overlay toward its centre, then plays the tile's 8-frame
	 * strip. When the frame passes 7, the tile type moves into hitCount and the cell is emptied.
	 * animating3 is cleared in the first call where no visible cell still animates, unless a bomb
	 * or level end is running.
	 */
	static void animateFalling() {

		float elapsed = (float) (currentTime - animStartTime);
		float frame = elapsed / 800.0f * 8.0f;// fixed 8 frames now
		boolean finished = true;

		for (int j = 0; j < 8; j++) {
			for (int i = 0; i < 8; i++) {
				if (cells[j][i].visible) {
					if (cells[j][i].rotation <= 7) {
						float frameFraction = cells[j][i].rotation / 8.0f;
						float nextFrameFraction = frameFraction + 0.125f;

						if (cells[j][i].radius >= 0) {
							float delta = (elapsed / 10);
							cells[j][i].radius -= delta;
							cells[j][i].posX += delta / 2;
							cells[j][i].posY += delta / 2;
							// An overlay that drifted more than 5 pixels before or 45 past the
							// rest position on both axes snaps back to it.
							if ((cells[j][i].posX < cells[j][i].scale - 5 || cells[j][i].posX > cells[j][i].scale + 45)
									&& (cells[j][i].posY < cells[j][i].alpha - 5 || cells[j][i].posY > cells[j][i].alpha + 45)) {
								cells[j][i].posX = cells[j][i].scale;
								cells[j][i].posY = cells[j][i].alpha;
							}
						}
						renderer.drawSprite(
								spriteIds[cells[j][i].slot], // 38 is general tile
																	// size, with some adj to show drop shadow
								cells[j][i].scale + 1, cells[j][i].alpha + 1, 38,
								38, frameFraction, 0, nextFrameFraction, 1, false);

						if (cells[j][i].hitCount >= 0 && cells[j][i].hitCount < 15)
							renderer.drawSprite(
									spriteIds[cells[j][i].hitCount],
									cells[j][i].posX, cells[j][i].posY,
									cells[j][i].radius, cells[j][i].radius,
									frameFraction, 0, nextFrameFraction, 1, false);
						finished = false;
					} else {
						// Only types 0..14 are kept in hitCount; slot -1 marks the cell empty.
						if (cells[j][i].slot >= 0 && cells[j][i].slot < 15)
							cells[j][i].hitCount = cells[j][i].slot;
						cells[j][i].slot = -1;
						cells[j][i].visible = false;
					}

					// Frames advance only once the overlay is 35 or smaller. For example, rotation
					// 2 with frame 0.4 becomes round(2.9) = 3.
					if (cells[j][i].radius <= 35)
						cells[j][i].rotation = Math.round(cells[j][i].rotation + frame + 0.5f);
				} else {
					if (!cells[j][i].hidden && !cells[j][i].exploding) {

						if (cells[j][i].slot >= 0 && cells[j][i].slot != 21
								&& cells[j][i].slot != 15
								&& cells[j][i].slot != 18) {
							renderer.drawSprite(
									spriteIds[cells[j][i].slot],
									cells[j][i].scale + 1, cells[j][i].alpha + 1, 38,
									38, 0.0f, 0.0f, 0.125f, 1.0f);


						}
					}
				}
			}
		}
		if (finished && !bombActive && !endingLevel) {
			animating3 = false;
		}

		// Both times are whole numbers, so any positive gap passes this test.
		if (currentTime - elapsedTime > 0.006) {
			elapsedTime = currentTime;
		}

		lastFallTime = currentTime;
	}


	/**
	 * Each frame, moves the marked tiles from alpha down toward their target gravity and draws
	 * them: cells with bombHit, and cellsCopy cells with paused. When none is still moving, it
	 * clears the flags, copies the board with syncBoards, and may pause the game once for a landed
	 * special tile.
	 */
	static void updateDropping() {
		float time = currentTime - animStartTime;
		// Speed per call is the distance-based value plus delta. For example, 50 ms gives delta
		// 10; alpha 200 gives 200/400*7 = 3.5; so the tile moves 13.5, clamped at gravity.
		float delta = time / 30.0f * 6.0f;

		boolean finished = true;
		float lastSpeed = 1.0f;
		int hadSpeed = 0;
		for (int j = 0; j < 8; j++) {

			int lastI = -1;
			for (int i = 0; i < 8; i++) {

				if (cells[j][i].slot >= 0 && cells[j][i].bombHit) {

					int a = (int) (cells[j][i].alpha);
					int b = (int) (cells[j][i].gravity);

					if (a >= b) {

						cells[j][i].bombHit = false;
					} else {
						finished = false;

						if (cells[j][i].alpha < cells[j][i].gravity) {
							// speed grows with the distance from the top
							float ratio = cells[j][i].alpha / 400f * 100f;
							cells[j][i].touchStartX = (ratio * 7f / 100f + 0f);
							if (hadSpeed == 0) {
								// The first moving tile of the active board sets lastSpeed, which
								// caps the new tiles below.
								lastSpeed = cells[j][i].touchStartX;
								hadSpeed = 1;
							}
							cells[j][i].alpha += cells[j][i].touchStartX + delta;
							if (cells[j][i].alpha >= cells[j][i].gravity) {
								cells[j][i].alpha = cells[j][i].gravity;
							}
						}
					}
					if (!cells[j][i].hidden && cells[j][i].slot != 21
							&& cells[j][i].slot != 15) {

						if (cells[j][i].slot != 21 && cells[j][i].slot != 15) {

							renderer.drawSprite(
									spriteIds[cells[j][i].slot],
									cells[j][i].scale + 1, cells[j][i].alpha + 1, 38,
									38, 0.0f, 0.0f, 0.125f, 1.0f, false);
						} else {

							renderer.drawSprite(
									spriteIds[cells[j][i].slot],
									cells[j][i].scale, cells[j][i].alpha, 50,
									50, 0.0f, 0.0f, 0.125f, 1.0f, false);

						}
					}
				}
				if (cellsCopy[j][i].slot >= 0 && cellsCopy[j][i].paused) {

					if (cellsCopy[j][i].alpha >= cellsCopy[j][i].gravity) {
						// A landed tile snaps to its grid position: column*40 across and 80 +
						// row*40 down.
						cellsCopy[j][i].scale = i * 40;
						cellsCopy[j][i].alpha = 80 + (j * 40);
						if (cellsCopy[j][i].bombHit) {
							cellsCopy[j][i].bombHit = false;

							// Adds at most one to comboBonus2 per board row per call.
							if (lastI != j) {
								comboBonus2 += 1;
								lastI = j;
							}
						}

					} else {
						finished = false;

						if (cellsCopy[j][i].alpha < cellsCopy[j][i].gravity) {
							// comboCount adds 40 pixels per row, so tiles placed higher start
							// faster. For example, alpha -40 with comboCount 2 gives ratio 10 and
							// speed 0.7.
							float ratio = (cellsCopy[j][i].alpha + cellsCopy[j][i].comboCount
									* 40)
									/ 400.0f * 100.0f;
							cellsCopy[j][i].touchStartX = (ratio * 7f / 100f + 0f);
							// new tiles never fall faster than the first moving tile
							if (hadSpeed != 0 && cellsCopy[j][i].touchStartX > lastSpeed)
								cellsCopy[j][i].touchStartX = lastSpeed;
							cellsCopy[j][i].alpha += cellsCopy[j][i].touchStartX + delta;

							if (cellsCopy[j][i].alpha >= cellsCopy[j][i].gravity) {
								cellsCopy[j][i].scale = i * 40;
								cellsCopy[j][i].alpha = 80 + (j * 40);
							}
						}

					}

					renderer.drawSprite(
							spriteIds[cellsCopy[j][i].slot],
							cellsCopy[j][i].scale + 1, cellsCopy[j][i].alpha + 1,
							38, 38, 0.0f, 0.0f, 0.125f, 1.0f);// 38 is general tile size, sometimes image leaves shadow
				}
			}
		}

		if (finished) {
			animating2 = false;
			int special = 0;
			for (int j = 0; j < 8; j++) {
				for (int i = 0; i < 8; i++) {
					cells[j][i].bombHit = false;
					cells[j][i].splitting = false;
					cellsCopy[j][i].paused = false;
					// special keeps the last slot 21 or 15 found in scan order.
					if (cellsCopy[j][i].slot == 21 || cellsCopy[j][i].slot == 15)
						special = cellsCopy[j][i].slot;
				}
			}

			hintShown = false;
			
			syncBoards();

			bonusIndexB = 1;

			// The first time a slot-21 tile lands, with no pause or other animation running, the
			// game is paused through setPaused; bonusIndexA stops it from happening again.
			if (special == 21 && bonusIndexA <= 0
					&& !paused && !animating
					&& !animating1) {
				setPaused(true);
				specialKind = 1;
				bonusIndexA += 1;
			}

			if (special == 15 && bombUses <= 0
					&& !paused && !animating
					&& !animating1) {
				setPaused(true);
				specialKind = 2;
				bombUses += 1;
			}

		}
	}

	/**
	 * Works only on cellsCopy, in two passes. The first shifts each column's tiles down into empty
	 * cells below them. The second puts a new weighted-random tile into every remaining empty cell
	 * and sets it up to drop in through updateDropping.
	 */
	static void refillColumns() {

		// let the tiles of each column fall into the empty cells below them,
		// starting at the topmost tile
		for (int x2 = 0; x2 < 8; x2++) {
			int y2 = 0;
			while (y2 < 8) {
				int used = 0;
				if (cellsCopy[y2][x2].slot >= 0)
					used = 1;
				if (used == 0) {
					y2++;
					continue;
				}

				for (; y2 < 8; y2++) {
					// Each round moves the empty cell to the top of the column, swapping it with
					// every cell above it. For example, rows [empty, A, empty, B] become [empty,
					// empty, A, B]. slot, ready, hidden and elapsedTime are swapped; lifetime and
					// lives are copied down.
					while (cellsCopy[y2][x2].slot < 0) {
						for (int yy = y2 - 1; yy >= 0; yy--) {
							boolean ready = cellsCopy[yy][x2].ready;
							boolean hidden = cellsCopy[yy][x2].hidden;
							double time = cellsCopy[yy][x2].elapsedTime;
							int slot = cellsCopy[yy][x2].slot;
							int lifetime = cellsCopy[yy][x2].lifetime;
							int lives = cellsCopy[yy][x2].lives;
							cellsCopy[yy][x2].slot = cellsCopy[yy + 1][x2].slot;
							cellsCopy[yy][x2].ready = cellsCopy[yy + 1][x2].ready;
							cellsCopy[yy][x2].hidden = cellsCopy[yy + 1][x2].hidden;
							cellsCopy[yy][x2].elapsedTime = cellsCopy[yy + 1][x2].elapsedTime;

							cellsCopy[yy + 1][x2].lifetime = lifetime;
							cellsCopy[yy + 1][x2].lives = lives;

							cellsCopy[yy + 1][x2].slot = slot;
							cellsCopy[yy + 1][x2].ready = ready;
							cellsCopy[yy + 1][x2].hidden = hidden;
							cellsCopy[yy + 1][x2].elapsedTime = time;
						}
					}
				}
				break;
			}
		}

		// fill the empty cells with new tiles flying in from above the board
		for (int ii = 0; ii < 8; ii++) {
			boolean first = false;
			int flying = 0;
			// flying counts the empty cells at the top of the column, and first records that row 0
			// is empty.
			for (int yy = 0; yy < 8; yy++) {
				if (cellsCopy[yy][ii].slot < 0 && yy == 0)
					first = true;

				if (cellsCopy[yy][ii].slot < 0)
					flying++;

				if (cellsCopy[yy][ii].slot >= 0)
					break;
			}

			int previous = -1;
			int nextPos = -1;
			for (int j = 0; j < 8; j++) {
				cellsCopy[j][ii].scale = ii * 40;
				cellsCopy[j][ii].alpha = 80 + (j * 40);
				int index;
				if (cellsCopy[j][ii].slot < 0) {
					if (first) {
						if (nextPos == -1) {
							nextPos = flying;
						}
						cellsCopy[j][ii].launched = true;
						cellsCopy[j][ii].comboCount = nextPos;
					}

					cellsCopy[j][ii].scale = ii * 40;

					// Each new tile starts flying*40 pixels above its target, with flying counting
					// down. For example, 3 empties start rows 0, 1 and 2 at y -40, 0 and 40, each
					// 120 pixels above its target.
					if (flying > 0) {
						cellsCopy[j][ii].alpha = 80 - flying * 40;
					}

					// pick a weighted tile type that differs from the previous one
					index = previous;
					// r is 0..99 and the level's extraSlots weights are summed until they pass r.
					// For example, weights 30, 30 with r = 45 pick index 1. A pick equal to the
					// previous new tile's index in this column is redrawn.
					while (index == previous) {
						int r = nextPositiveRandom() % 100;

						int limit = 0;
						for (index = 0; index < 8; index++) {
							limit += levelConfigs[levelIndex2].extraSlots[index];
							if (limit > r)
								break;
						}
					}

					cellsCopy[j][ii].slot = tileTypes[index];

					bonusCursor += pointsPerTile;

					// spawnTile runs only while dragCount is 0 and may turn this new tile into a
					// special one.
					if (dragCount == 0)
						spawnTile(j, ii);

					dragIndex = dragStartRow;
					// paused and bombHit mark the tile as moving for updateDropping; spin and
					// gravity hold its target x and y.
					cellsCopy[j][ii].paused = true;
					cellsCopy[j][ii].bombHit = true;
					cellsCopy[j][ii].spin = ii * 40;
					cellsCopy[j][ii].gravity = 80 + (j * 40);
					cellsCopy[j][ii].touchStartX = 1.0f;

					flying--;
				} else {
					index = previous;
				}
				previous = index;
			}

		}


	}

	/**
	 * Rolls a percent from three random values. When 0 < percent <= lastHint, it may turn the new
	 * tile at (y2, x2) into a special tile: slot 21 up to specialThresholds[0], otherwise slot 15
	 * up to specialThresholds[1]. This happens only when cellsCopy holds neither special yet.
	 */
	static void spawnTile(int y2, int x2) {


		int percent = (nextPositiveRandom() % 999
				+ nextPositiveRandom() % 456 + nextPositiveRandom() % 379) % 100;

		// Level 1 uses config 0, and levels 15 and above all use config 14.
		int chance = level - 1;
		if (chance > 14)
			chance = 14;
		int maxpts = levelConfigs[chance].points;
		int minpts = levelConfigs[chance].lane;

		// only one special tile (21 or 15) may be on the board at a time
		if (percent <= lastHint && percent != 0) {
			int angryCnt = 0;
			int iceCnt = 0;
			if (percent <= specialThresholds[0]) {
					for (int i = 0; i < 8; i++) {

						for (int j = 0; j < 8; j++) {
							if (cellsCopy[i][j].slot == 21)
								iceCnt++;
							else if (cellsCopy[i][j].slot == 15)
								angryCnt++;
							if (iceCnt > 0 || angryCnt > 0)
								break;
						}
						if (iceCnt > 0 || angryCnt > 0)
							break;
					}
					if (iceCnt <= 0 && angryCnt <= 0) {
						flagSlide = true;
						cellsCopy[y2][x2].slot = 21;
						cellsCopy[y2][x2].spawnDelay = 3;
						// lives is random in [lane, points]. For example, lane 3 and points 6 give
						// random % 4 + 3, so 3..6.
						cellsCopy[y2][x2].lives = (nextPositiveRandom() % (maxpts - minpts + 1))
								+ minpts;
						return;
					}
			} else if (percent > specialThresholds[0] && percent <= specialThresholds[1]) {
				for (int i = 0; i < 8; i++) {
					for (int j = 0; j < 8; j++) {
						if (cellsCopy[i][j].slot == 21)
							iceCnt++;
						else if (cellsCopy[i][j].slot == 15)
							angryCnt++;
						if (iceCnt > 0 || angryCnt > 0)
							break;
					}
					if (iceCnt > 0 || angryCnt > 0)
						break;
				}
				if (iceCnt <= 0 && angryCnt <= 0) {
					bonusTileSpawned = true;
					cellsCopy[y2][x2].slot = 15;
					cellsCopy[y2][x2].spawnDelay = 2;
					cellsCopy[y2][x2].lives = (nextPositiveRandom() % (maxpts - minpts + 1))
							+ minpts;
				}
			}
		}

		return;
	}

	/**
	 * Makes the refilled board active. Cell states come over from cellsCopy, positions reset to
	 * the grid, and cells not ready get rotation -1 while ready ones start a 4-frame animation.
	 * Then, unless hintShown is set, it records the best combo and starts a bonus by bonusScore.
	 */
	static void syncBoards() {
		// Copy the refilled board into the active board
		for (int j = 0; j < 8; j++) {
			for (int i = 0; i < 8; i++) {
				cells[j][i].slot = cellsCopy[j][i].slot;
				cells[j][i].ready = cellsCopy[j][i].ready;
				cells[j][i].hidden = cellsCopy[j][i].hidden;
				cells[j][i].elapsedTime = cellsCopy[j][i].elapsedTime;

				// ready and hidden are cleared on the copy after moving, so they are not carried
				// into the next refill.
				cellsCopy[j][i].ready = false;
				cellsCopy[j][i].hidden = false;

				cells[j][i].lifetime = cellsCopy[j][i].lifetime;
				// scale and alpha act as a cell's x and y: column*40, and 80 + row*40.
				cells[j][i].scale = i * 40;
				cells[j][i].alpha = 80 + (j * 40);
				cells[j][i].spin = cellsCopy[j][i].spin;
				cells[j][i].gravity = cellsCopy[j][i].gravity;
				cells[j][i].fruitType = cellsCopy[j][i].fruitType;
				cells[j][i].splitting = false;
				cells[j][i].bombHit = false;
				cells[j][i].frameIndex = cellsCopy[j][i].frameIndex;
				cells[j][i].hitCount = cellsCopy[j][i].hitCount;
				cells[j][i].touchStartX = cellsCopy[j][i].touchStartX;
				cells[j][i].exploding = false;
				cells[j][i].lives = cellsCopy[j][i].lives;
				if (!cells[j][i].ready) {
					cells[j][i].rotation = -1;
				} else {
					cells[j][i].rotation = 0;
					cells[j][i].gridSize = 4;
				}
			}

		}

		if (!hintShown) {
			boardChanged = true;

			if (bonusScore > currentCombo) {
				currentCombo = bonusScore;
			}

			// The ranges meet at 15: a score of 15 calls both startBonus(3) and startBonus(4).
			if (bonusScore >= 6 && bonusScore <= 9)
				startBonus(0);

			if (bonusScore >= 10 && bonusScore <= 11)
				startBonus(1);

			if (bonusScore >= 12 && bonusScore <= 13)
				startBonus(2);

			if (bonusScore >= 14 && bonusScore <= 15)
				startBonus(3);

			if (bonusScore >= 15)
				startBonus(4);

		}
	}

}
