/*
 * Holds the game's shared state in static fields and draws one frame of the current screen from
 * it. renderFrame picks the screen by gameState: 0 is the play board (a fading loading screen
 * until bitmapReady is set), 1 is pause or settings, and 2 and 3 are the result tally. The play
 * frame runs the board animations in a fixed order: cell animation, then one of drop, shake or
 * fall, then bombs and tiles, then overlays. fillBoard fills the board with weighted random tile
 * types, and updateTimers turns currentTime into countdowns and score drain. Every method reads
 * currentTime and animStartTime, which are never written here.
 */
package com.ralrozo.swipedfruits;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import java.util.Random;

public class GameState {
    /**
     * Used on the result screen as level - 1, capped at 14, to index levels, so levels needs at
     * least 15 entries.
     */
    static int level;
    /**
     * Whole seconds: the remaining countdown in modes 4, 5 and 8, the elapsed time capped at 999
     * in mode 6, and a value counted down on the result tally.
     */
    static int bonusPending;
    public static SpriteRenderer renderer;
    public static int bonusX;
    public static int bonusY;
    public static int bonusWidth;
    public static int bonusHeight;
    public static boolean paused;
    public static int elapsedFrames;
    public static int difficulty;
    public static boolean animating;
    public static boolean roundOver;
    public static boolean animating2;
    public static boolean animating3;
    public static long lastTimerUpdate;
    public static long lastSpawnTime;
    public static long endTime;
    public static long currentTime;
    public static int cellsCleared;
    public static int bombCount;
    public static int dragStartRow;
    public static float barWidth;
    public static int bestScore;
    public static int score2;
    public static boolean isPendingReset;
    public static boolean boardFilled;
    public static boolean soundEnabled;
    public static int bestStreak;
    public static long animStartTime;
    public static boolean bonusActive;
    public static boolean isInputEnabled;
    public static long lastComboTime;
    public static boolean endingLevel;
    public static boolean bombActive;
    public static int levelScore;
    public static int cascadeCounter;
    public static int levelBonus;
    public static int bonusScore;
    public static int bestScore3;
    public static float titleX;
    public static int bonusLevel;
    public static boolean bitmapReady;
    /**
     * animateGems walks 300 entries, so the array must hold at least 300 non-null TouchState
     * objects.
     */
    static TouchState[] touches;
    /**
     * One Bundle is refilled and attached to every message sent from the result screen, so it must
     * be non-null before that screen is drawn.
     */
    static Bundle messageData;
    public static boolean levelStarted;
    public static int bestMoves;
    public static boolean gameOver;
    public static int clearCount;
    public static int bonusRemaining;
    public static float titleY;
    static boolean submittingScore;
    /**
     * Sent under the "hzText" key in the result-screen message.
     */
    private static String cachedKey;
    /**
     * drawScrollingTitle calls length() on this every play frame, so it must never be null; an
     * empty value hides the title.
     */
    private static String pendingKey;
    private static String pendingMessage;
    static int comboBonus;
    /**
     * Right edge of the texture region drawn for the progress bar, so the bar shows that fraction
     * of its image.
     */
    private static float progressFraction;
    static Context appContext;
    /**
     * Selects the screen drawn by renderFrame: 0 play, 1 pause or settings, 2 and 3 results.
     */
    public static int gameState;
    public static int gameMode;
    static Random random;
    /**
     * Drawn as the play-screen backdrop when non-null; the result screen recycles this bitmap and
     * sets the field to null.
     */
    static Bitmap background = null;
    /**
     * Drawn in state 1; also recycled and set to null by the result screen.
     */
    static Bitmap backgroundBitmap = null;
    public static long elapsedTime = 0L;
    static int[] tileCounts = new int[9];
    /**
     * All 64 entries for indices 0 to 7 must be non-null, because every play frame reads or writes
     * each one.
     */
    static FruitSprite[][] cells;
    static FruitSprite[][] cellsCopy;
    static LevelObject[] levels;
    static int[][] cellTypes;
    static int colOffset;
    static int rowOffset;
    /**
     * Maps a tile slot value to a drawable id; drawSprite and the mode-5 bonus icons index it.
     */
    static int[] spriteIds;
    public static int swipeStart;
    public static int swipeEnd;
    public static int comboCount;
    static int[][] patternTable;
    /**
     * fillBoard leaves its pick index at 8 when the eight weights never exceed the roll, so this
     * is read at indices 0 to 8.
     */
    static int[] tileTypes;
    static int levelIndex2;
    private static int clearColor;
    public static boolean isPaused;
    private static boolean timerResetPending;
    static int fadeAlpha;
    private static boolean dropping;
    /**
     * Five bonus icons: [i][0] is a slot index into spriteIds and [i][1] must be positive for the
     * icon to be drawn.
     */
    public static int[][] bonusPositions;
    /**
     * Time each bonus was collected; the icon blinks for 2000 ms after it and is then drawn
     * steadily.
     */
    public static long[] bonusTimes;

    /**
     * Draws one frame for the current gameState; the play case also advances every board
     * animation, so it must run once per frame.
     */
    public static void renderFrame() {
        switch (gameState) {
            case 0:
                // Loading screen: fadeAlpha rises by 10 per frame and is capped at 255, so
                // starting from 100 the text is fully opaque after 16 frames (100 + 160 = 260,
                // clamped to 255).
                if (!bitmapReady) {
                    renderer.drawSpriteFull(R.drawable.lvelup_bg_hd, 0, 0, 320, 480);
                    renderer.drawShadowedText("Loading Level ...", 90, 250, 20, -1, fadeAlpha, true);
                    fadeAlpha += 10;
                    if (fadeAlpha > 0xFF) {
                        fadeAlpha = 0xFF;
                    }
                } else {
                    // Reset so the next loading screen starts its fade from 100 rather than from
                    // full opacity.
                    fadeAlpha = 100;

                    redrawIfChanged();

                    drawBackground(false);
                    drawHud();
                    // The selection is hidden while any pause or animation is running, so the
                    // player sees no highlight they cannot act on.
                    if (!paused && !animating && !roundOver && !animating3) {
                        drawSelection();
                    }
                    // Mode 5 shows five bonus icons 39 px apart in the top bar, at x = 124, 163,
                    // 202, 241 and 280.
                    if (gameMode == 5) {
                        for (int bonusIndex = 0; bonusIndex < 5; bonusIndex++) {
                            if (bonusPositions[bonusIndex][1] > 0 && bonusPositions[bonusIndex][0] >= 0) {
                                float animTime = (currentTime - bonusTimes[bonusIndex]);
                                // For the first 2000 ms the icon is drawn only when animTime % 300
                                // is between 0 and 100: at 620 ms the remainder is 20 and it
                                // shows, at 450 ms it is 150 and it is hidden.
                                if (animTime < 2000) {
                                    // blink the collected bonus icon
                                    if (animTime % 300 >= 0 && animTime % 300 <= 100) {
                                        switch (bonusIndex) {
                                            case 0:
                                                renderer.drawSprite(spriteIds[bonusPositions[0][0]], 124, 3, 18, 18, 0, 0, 0.125f, 1);
                                                break;
                                            case 1:
                                                renderer.drawSprite(spriteIds[bonusPositions[1][0]], 163, 3, 18, 18, 0, 0, 0.125f, 1);
                                                break;
                                            case 2:
                                                renderer.drawSprite(spriteIds[bonusPositions[2][0]], 202, 3, 18, 18, 0, 0, 0.125f, 1);
                                                break;
                                            case 3:
                                                renderer.drawSprite(spriteIds[bonusPositions[3][0]], 241, 3, 18, 18, 0, 0, 0.125f, 1);
                                                break;
                                            case 4:
                                                renderer.drawSprite(spriteIds[bonusPositions[4][0]], 280, 3, 18, 18, 0, 0, 0.125f, 1);
                                                break;
                                        }
                                    }
                                } else {
                                    // Setting the stamp to 0 makes animTime equal currentTime on
                                    // later frames, which keeps it at or above 2000, so the icon
                                    // stays steady from then on.
                                    bonusTimes[bonusIndex] = 0;
                                    if (bonusPositions[bonusIndex][1] > 0 && bonusPositions[bonusIndex][0] >= 0) {
                                        switch (bonusIndex) {
                                            case 0:
                                                renderer.drawSprite(spriteIds[bonusPositions[0][0]], 124, 3, 18, 18, 0, 0, 0.125f, 1);
                                                break;
                                            case 1:
                                                renderer.drawSprite(spriteIds[bonusPositions[1][0]], 163, 3, 18, 18, 0, 0, 0.125f, 1);
                                                break;
                                            case 2:
                                                renderer.drawSprite(spriteIds[bonusPositions[2][0]], 202, 3, 18, 18, 0, 0, 0.125f, 1);
                                                break;
                                            case 3:
                                                renderer.drawSprite(spriteIds[bonusPositions[3][0]], 241, 3, 18, 18, 0, 0, 0.125f, 1);
                                                break;
                                            case 4:
                                                renderer.drawSprite(spriteIds[bonusPositions[4][0]], 280, 3, 18, 18, 0, 0, 0.125f, 1);
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (animating) {
                        animateCells();
                    }

                    // The collected flag lives for one frame only: it is cleared for all 64 cells
                    // after animateCells has run.
                    for (int row = 0; row < 8; row++) {
                        for (int col = 0; col < 8; col++) {
                            cells[row][col].collected = false;
                        }
                    }

                    // At most one board phase runs per frame: drop when animating2 is set without
                    // animating3, otherwise shake while comboBonus is positive, otherwise fall.
                    if (!paused && !animating && !roundOver) {
                        if (animating2 && !animating3) {
                            updateDropping();
                        } else if (animating3 && comboBonus > 0) {
                            animateShake();
                        } else if (animating3 && comboBonus == 0) {
                            animateFalling();
                        }

                        // roundOver is read again here, not taken from the outer check, so any
                        // change made during the phase update takes effect in this same frame.
                        if (!roundOver) {
                            animateBombs();
                            animateTiles();
                        }
                    }

                    // The bar is barWidth px wide at (72, 411) and shows the left progressFraction
                    // of the image.
                    renderer.drawSprite(R.drawable.pbar_diamond, 72, 411, barWidth, 11, 0, 0, progressFraction, 1);
                    if (bombActive) {
                        drawBombs();
                    }
                    // While the level is ending, the light sweep is drawn before updateBoard runs
                    // each frame.
                    if (endingLevel) {
                        drawLightSweep();
                        updateBoard();
                    }
                    // animateGems runs only in paused mode with no other animation, and it clears
                    // paused once every exploding cell has settled.
                    if (paused && !animating && !roundOver && !animating3) {
                        animateGems();
                    }

                    if (levelStarted) {
                        drawHint();
                    }

                    drawScrollingTitle();
                    drawBonus();
                    // Cleared at the end of every full play frame, so the flag lasts for at most
                    // one frame.
                    isPendingReset = false;
                }

                break;
            case 1:
                // State 1 draws the alternate backdrop and then the pause or settings overlay.
                drawBackground(true);
                drawPauseAndResult();
                break;
            case 2:
                // State 2 marks both the round and the game as over before drawing the tally;
                // state 3 draws the same screen without setting them.
                roundOver = true;
                gameOver = true;
                drawPauseAndResult();
                break;
            case 3:
                drawPauseAndResult();
                break;

        }
    }

    /**
     * Draws pendingKey in 30 pt with pendingMessage 20 px below it in 16 pt, moving both upward
     * while titleY is above bonusLevel.
     */
    static void drawScrollingTitle() {
        if (pendingKey.length() > 0) {
            // The step is (ms since animStartTime / 50) * 2 px and grows as time passes: 500 ms
            // in, titleY drops 20 px that frame.
            float animDelta = currentTime - animStartTime;
            float scale = animDelta / 50;
            scale *= 2;
            if (titleY > bonusLevel) {
                titleY -= scale;
                // The x position is kept on screen using 12 px per character: a 5-character key is
                // treated as 60 px wide, so titleX 300 is moved to 260 and titleX -4 becomes 56.
                if (titleX <= 0) {
                    titleX += 12 * pendingKey.length();
                }
                if (titleX + (12 * pendingKey.length()) > 320) {
                    titleX = 320 - (12 * pendingKey.length());
                }
                renderer.drawAlignedText(pendingKey, (int) titleX, (int) (titleY + 20), 30, clearColor, GameView.fontLiberation, Paint.Align.CENTER);

                renderer.drawAlignedText(pendingMessage, (int) titleX, (int) (titleY + 20) + 20, 16, clearColor, GameView.fontLiberation, Paint.Align.CENTER);
            }
        }

    }

    /**
     * Fills the board with tile types drawn by the current level's spawn weights,
     * levels[levelIndex2].extraSlots, taken as percentages against a roll of 0 to 99.
     */
    static void fillBoard() {
        // Cleared at the start; nothing in this method sets it back to true.
        boardFilled = false;
        for (int col = 0; col < 8; col++) {
            for (int row = 0; row < 8; row++) {
                // weighted pick of a tile type from the level's spawn table
                int randomValue = nextPositiveRandom() % 100;
                // Cumulative walk over the weights: with weights 30, 30, 40 and a roll of 45, cum
                // is 30 (not above 45) and then 60, so i = 1 and the cell gets tileTypes[1].
                int cum = 0;
                int i;
                for (i = 0; i < 8; i++) {
                    cum += levels[levelIndex2].extraSlots[i];
                    if (cum > randomValue) {
                        break;
                    }
                }
                cells[col][row].slot = tileTypes[i];
                // scale and alpha serve as the cell's target x and y in animateGems; here
                // cells[2][3] gets scale 120 and alpha 160.
                cells[col][row].scale = row * 40;
                cells[col][row].alpha = col * 40 + 80;
            }
        }
        // Scans runs of three equal slots along the second index; the inner loop stops at the
        // first mismatch and, when all three match, gives the third cell one new weighted draw.
        for (int col = 0; col < 8; col++) {
            for (int row = 0; row < 8 - 2; row++) {
                int slot1 = cells[col][row].slot;
                for (int k = row + 1; k <= row + 2; k++) {
                    int slot2 = cells[col][k].slot;
                    if (slot1 != slot2) {
                        break;
                    }
                    if (slot1 == slot2 && k == row + 2) {
                        int rand = nextPositiveRandom() % 100;
                        int count = 0;
                        int i;
                        for (i = 0; i < 8; i++) {
                            count += levels[levelIndex2].extraSlots[i];
                            if (count > rand) {
                                break;
                            }
                        }
                        cells[col][k].slot = tileTypes[i];
                    }
                }
            }
        }
        // Same three-in-a-row scan along the first index, redrawing the third cell of each
        // matching run.
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8 - 2; col++) {
                int slot1 = cells[col][row].slot;
                for (int z = col + 1; z <= col + 2; z++) {
                    int slot2 = cells[z][row].slot;
                    if (slot1 != slot2) {
                        break;
                    }
                    if (slot1 == slot2 && z == col + 2) {
                        int rand = nextPositiveRandom() % 100;
                        int count = 0;
                        int i;
                        for (i = 0; i < 8; i++) {
                            count += levels[levelIndex2].extraSlots[i];
                            if (count > rand) {
                                break;
                            }
                        }
                        cells[z][row].slot = tileTypes[i];
                    }
                }
            }
        }
        // Final pass draws every cell again with the same weighted pick and resets its scale and
        // alpha targets.
        for (int col = 0; col < 8; col++) {
            for (int row = 0; row < 8; row++) {
                int rand = nextPositiveRandom() % 100;
                int count = 0;
                int i;
                for (i = 0; i < 8; i++) {
                    count += levels[levelIndex2].extraSlots[i];
                    if (count > rand) {
                        break;
                    }
                }
                cells[col][row].slot = tileTypes[i];
                cells[col][row].scale = row * 40;
                cells[col][row].alpha = col * 40 + 80;
            }
        }
    }

    /**
     * Moves each exploding cell a step of radius px along the line from its target (scale, alpha)
     * toward its origin (spin, gravity), resizes it by how far it is from the origin, then draws
     * the whole board.
     */
    static void animateGems() {
        boolean complete = true;

        // The step grows with time and is capped: 40 ms in gives 40 / 20 * 3.5 = 7 px, and from
        // about 58 ms on it is 10 px.
        float radius = (float) (currentTime - animStartTime) / 20 * 3.5f;
        if (radius > 10) {
            radius = 10;
        }

        // Touch ready flags are dropped on every call, so touches made during this animation are
        // discarded.
        for (int i = 0; i < 300; i++) {
            if (touches[i].ready) {
                touches[i].ready = false;
            }
        }

        for (int col = 0; col < 8; col++) {
            for (int row = 0; row < 8; row++) {
                if (cells[col][row].exploding) {
                    float originX = cells[col][row].spin;
                    float originY = cells[col][row].gravity;
                    float targetX = cells[col][row].scale;
                    float targetY = cells[col][row].alpha;
                    float distance = (float) Math.sqrt((targetX - originX) * (targetX - originX) + (targetY - originY) * (targetY - originY));
                    float deltaX = cells[col][row].spin - cells[col][row].scale;
                    float deltaY = cells[col][row].gravity - cells[col][row].alpha;
                    cells[col][row].posX += deltaX / distance * radius;
                    cells[col][row].posY += deltaY / distance * radius;
                    float distanceFromOrigin = (float) Math.sqrt((cells[col][row].posX - originX) * (cells[col][row].posX - originX) + (cells[col][row].posY - originY) * (cells[col][row].posY - originY));
                    float progress = cells[col][row].touchStartY - distanceFromOrigin;
                    // Size is 40 * cos(d / distance * 90 degrees), with d the distance from the
                    // origin: 40 px at the origin and 0 at the full distance, so with distance 100
                    // and d 50 it is about 28.
                    float cosValue = (float) Math.cos((distanceFromOrigin * 90 / distance) * 3.14f / 180);
                    cosValue = cosValue * 40;
                    if (cosValue > 40) {
                        cosValue = 40;
                    }
                    cells[col][row].radius = (int) cosValue;
                    // progress - touchStartY equals -d, so the first test passes once d is 5 px or
                    // less; progress < 0 passes once d exceeds touchStartY. Either case ends the
                    // cell at full size 40.
                    if (progress >= cells[col][row].touchStartY - 5 &&
                            progress <= cells[col][row].touchStartY + 5 || progress < 0) {
                        cells[col][row].radius = 40;
                        cells[col][row].exploding = false;
                    }
                    complete = false;
                }
                // Every cell is drawn, exploding or not, centred on (posX, posY) with the 20 px
                // offset of a 40 px cell.
                drawSprite(cells[col][row].slot, cells[col][row].posX - 20, cells[col][row].posY - 20, cells[col][row].radius, cells[col][row].radius);
            }
        }
        // Refreshed with the wall clock whenever currentTime is at least 1 ms ahead of
        // lastTimerUpdate.
        if (currentTime - lastTimerUpdate > 0.001) {
            lastTimerUpdate = System.currentTimeMillis();
        }

        // Only when no cell was still exploding does the pause end and every cell's per-move state
        // reset; lifetime becomes 2 to 8 from a 0 to 6 roll.
        if (paused && complete) {
            paused = false;
            for (int col = 0; col < 8; col++) {
                for (int row = 0; row < 8; row++) {
                    cells[col][row].done = false;
                    int lifetime = nextPositiveRandom() % 7;
                    cells[col][row].lifetime = lifetime + 2;
                    cells[col][row].splitting = false;
                    cells[col][row].spin = 0;
                    cells[col][row].gravity = 0;
                    cells[col][row].scale = col * 40;
                    cells[col][row].alpha = row * 40 + 80;
                    cells[col][row].frameIndex = 0;
                    cells[col][row].hitCount = 0;
                    cells[col][row].bombHit = false;
                    cells[col][row].launched = false;
                    cells[col][row].comboCount = 0;
                    cells[col][row].rotation = -1;
                    cells[col][row].visible = false;
                    cells[col][row].gridSize = 8;
                    cells[col][row].lastUpdate = 0;
                    cells[col][row].spawnDelay = 0;
                    cells[col][row].active = false;
                    cells[col][row].sliced = false;
                    cells[col][row].exploding = false;
                    cells[col][row].swiped = false;
                }
            }
            // Modes 4, 6 and 7 save the game here; mode 8 also saves and then zeroes bonusPending.
            if (gameMode == 4 || gameMode == 7 || gameMode == 6) {
                saveGame();
            } else if (gameMode == 8) {
                saveGame();
                bonusPending = 0;
            }

        }
        // Stamped on every call, whether or not the animation finished.
        lastSpawnTime = currentTime;
    }

    /**
     * Draws the settings page; the four label rows come from one image, with the second and fourth
     * of the last four arguments stepping by 0.2 per row.
     */
    public static void drawSettingsMenu() {
        renderer.drawSpriteFull(R.drawable.sw_settingbg_hd, 0, 0, 320, 480);
        renderer.drawSprite(R.drawable.selectbg_text, 118, 5, 128, 32, 0, 0.25f, 1, 0.375f);
        renderer.drawSprite(R.drawable.settingtext_hd, 50, 127, 175, 34, 0, 0, 1, 0.2f);
        renderer.drawSprite(R.drawable.settingtext_hd, 50, 188, 175, 34, 0, 0.2f, 1, 0.4f);
        renderer.drawSprite(R.drawable.settingtext_hd, 50, 249, 175, 34, 0, 0.4f, 1, 0.6f);
        renderer.drawSprite(R.drawable.settingtext_hd, 50, 305, 175, 34, 0, 0.6f, 1, 0.8f);
    }

    /**
     * Draws the pause or settings overlay in state 1 and the result tally in states 2 and 3,
     * draining the tally counters a little each frame.
     */
    public static void drawPauseAndResult() {
        int color = Color.argb(0xff, 0xff, 0xd1, 0x00);
        String text = "";

        if (gameState == 1) {

            // GameActivity.unusedFlag2 chooses between the pause page and the settings page;
            // isPaused picks which half of the label image is shown.
            if (GameActivity.unusedFlag2 == false) {
                renderer.drawSpriteFull(R.drawable.pausebg_hd, 0, 0, 320, 480);
                if (isPaused) {
                    renderer.drawSprite(R.drawable.selectbg_text, 129, 44, 64, 32, 0, 0.875f, 0.5f, 1);
                } else {
                    renderer.drawSprite(R.drawable.selectbg_text, 129, 44, 64, 32, 0.5f, 0.875f, 1, 1);
                }
            } else {
                drawSettingsMenu();
            }
        }

        // The result screen recycles both backdrops and clears bitmapReady, so state 0 shows the
        // loading screen until bitmapReady is set again.
        if ((gameState == 2 || gameState == 3)) {
            renderer.drawSpriteFull(R.drawable.lvelup_bg_hd, 0, 0, 320, 480);
            renderer.drawSprite(R.drawable.selectbg_text, 129, 57, 64, 32, 0, 0.75f, 0.5f, 0.875f);

            dropping = false;
            if (background != null) {
                background.recycle();
                background = null;
            }
            if (backgroundBitmap != null) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }
            bitmapReady = false;
            if (difficulty >= 1) {
                dragStartRow = 0;
                renderer.drawSprite(R.drawable.selectbg_text, 113, -1, 128, 32, 0, 0.5f, 1, 0.625f);

                if (gameMode == 4 || gameMode == 8 || gameMode == 5) {
                    // Seconds since animStartTime; because it is total time, each frame's drain
                    // grows as the tally runs.
                    float scoreAnim = (currentTime - animStartTime) / 1000.0f;
                    if (levelScore > 0) {
                        text += "Level Score";
                    }
                    if (bonusPending > 0) {
                        text += "\nTime Remaining";
                    }
                    text += "\nLongest Rally";
                    text += "\nMonkey";
                    text += "\nJunglee";
                    renderer.drawMultilineText(text, 52, 200, 14, color, GameView.fontKarla, 0, 5);
                    text = "";
                    // count the level score down, then the remaining time
                    if (levelScore > 0) {
                        text += levelScore;
                        // Point rate index is level - 1 capped at 14: level 20 uses levels[14].
                        // With kind 5 and 2 s elapsed, levelScore drops by 10 that frame,
                        // truncated to int.
                        int pointValue = level - 1;
                        if (pointValue > 14) {
                            pointValue = 14;
                        }
                        levelScore -= levels[pointValue].kind * scoreAnim;
                        if (soundEnabled) {
                            GameView.playSound(16);
                        }
                    } else {
                        levelScore = 0;
                    }
                    // Remaining time drains only once levelScore is used up, and levelBonus drains
                    // 100 times as fast, floored at 0.
                    if (bonusPending > 0) {
                        text += "\n" + bonusPending;
                        if (levelScore <= 0) {
                            bonusPending -= cascadeCounter * scoreAnim;
                            levelBonus -= cascadeCounter * scoreAnim * 100;
                            if (levelBonus < 0) {
                                levelBonus = 0;
                            }
                            if (soundEnabled) {
                                GameView.playSound(16);
                            }
                        }
                    } else {
                        if (levelScore <= 0 && bonusPending <= 0) {
                            bonusPending = 0;
                            levelBonus = 0;
                        }
                    }
                    text += "\n" + bonusScore;
                    text += "\n" + bombCount;
                    text += "\n" + cellsCleared;
                    renderer.drawMultilineText(text, 200, 200, 14, color, GameView.fontKarla, 0, 5);
                    // The shown total is score2 - levelScore - levelBonus, so it climbs as the
                    // tallies drain; the font changes once both reach zero. Text is centred at 155
                    // px with 15 px per character: "1234" starts at x = 125.
                    if (levelScore == 0 && bonusPending == 0) {
                        text = "";
                        text += (score2 - levelScore - levelBonus);
                        int width = text.length();
                        renderer.drawLeftText(text, 155 - (width * 15 / 2), 124, 30, -1, GameView.fontDroidSerif);
                    } else {
                        text = "";
                        text += (score2 - levelScore - levelBonus);
                        int width = text.length();
                        renderer.drawLeftText(text, 155 - (width * 15 / 2), 124, 30, -1, GameView.fontOpenSans);
                    }
                } else if (gameMode == 6) {
                    text += (score2);
                    int width = text.length();
                    renderer.drawLeftText(text, 160 - (width * 15 / 2), 120, 30, -1, GameView.fontDroidSerif);
                    text = "";
                    text += "Gems Matched";
                    text += "\nLongest Rally";
                    text += "\nMonkey";
                    text += "\nJunglee";
                    renderer.drawMultilineText(text, 52, 200, 14, color, GameView.fontKarla, 0, 5);
                    text = "";
                    text += bonusRemaining;
                    text += "\n" + bonusScore;
                    text += "\n" + bombCount;
                    text += "\n" + cellsCleared;
                    renderer.drawMultilineText(text, 200, 200, 14, color, GameView.fontKarla, 0, 5);
                }
            }
            // This branch sends a message to the activity's handler on every frame it is drawn,
            // except in mode 8, reusing messageData with "decide" = "game" and "hzText" =
            // cachedKey.
            if (difficulty <= 0) {
                if (gameMode != 8) {
                    Message msg = ((GameActivity) appContext).getHandler().obtainMessage();
                    messageData.putString("decide", "game");
                    messageData.putString("hzText", cachedKey);
                    msg.setData(messageData);
                    ((GameActivity) appContext).getHandler().sendMessage(msg);
                }
                renderer.drawSprite(R.drawable.selectbg_text, 103, -1, 128, 32, 0, 0.625f, 1, 0.75f);
                // Mode 6 shows bestScore; every other mode shows score2.
                if (gameMode != 6) {
                    text += score2;
                    int width = text.length();
                    renderer.drawLeftText(text, 160 - (width * 15 / 2), 122, 30, -1, GameView.fontDroidSerif);
                } else {
                    text += bestScore;
                    int width = text.length();
                    renderer.drawLeftText(text, 160 - (width * 15 / 2), 122, 30, -1, GameView.fontDroidSerif);
                }
                // While a score is being submitted, the name frame and wait text replace the
                // best-statistics table.
                if (submittingScore) {
                    if (GameActivity.unusedFlag == false) {
                        renderer.drawSpriteFull(R.drawable.playername_frame, 40, 200, 160, 50);
                    }
                    if (GameActivity.scoreStatus == 0) {
                        text = "Submitting ,Please wait...";
                        int width = text.length();
                        renderer.drawLeftText(text, 160 - (width * 8 / 2), 255, 16, color, GameView.fontOpenSans);
                    }

                } else {
                    text = "Longest Rally";
                    text += "\nMonkey";
                    text += "\nJunglee";
                    renderer.drawMultilineText(text, 42, 230, 14, color, GameView.fontKarla, 0, 5);
                    text = "";
                    text += bestScore3;
                    text += "\n" + bestStreak;
                    text += "\n" + bestMoves;
                    renderer.drawMultilineText(text, 190, 230, 14, color, GameView.fontKarla, 0, 5);
                }
            }
        }
    }

    /**
     * Derives the second counters and score drain from currentTime and the stored endTime,
     * lastSpawnTime and lastComboTime; the result depends on gameMode.
     */
    public static void updateTimers() {

        // Rebases the timers on currentTime; lastSpawnTime ends as currentTime minus elapsedFrames
        // seconds in every mode, including 6.
        if (bonusActive) {
            endTime = currentTime + bonusPending * 1000;
            if (gameMode == 6) {
                lastSpawnTime = currentTime - bonusPending * 1000;
            }
            lastSpawnTime = currentTime - (elapsedFrames * 1000);
            lastComboTime = currentTime;
        }
        // The pending reset is consumed only in modes 4, 5 and 8; in other modes the flag stays
        // set.
        if (timerResetPending) {
            if (gameMode == 4 || gameMode == 8 || gameMode == 5) {
                endTime = currentTime + bonusPending * 1000;
                timerResetPending = false;
            }
        }
        if (isInputEnabled) {
            if (gameMode == 4 || gameMode == 8 || gameMode == 5) {
                // Remaining whole seconds: 4500 ms left gives 4.
                bonusPending = (int) (endTime - currentTime) / 1000;
            }
        }

        if (gameMode == 6) {
            // Elapsed whole seconds since lastSpawnTime, capped at 999.
            bonusPending = (int) (currentTime - lastSpawnTime) / 1000;
            if (bonusPending > 999) {
                bonusPending = 999;
            }
            int scale = 0;
            // score drains once per second
            if (currentTime - lastComboTime > 1000) {
                scale = (int) (lastComboTime - currentTime) / 1000;
                lastComboTime = currentTime;
            }
            score2 += scale * clearCount;
            // Score has a floor of -1000, and bestScore keeps the highest value seen.
            if (score2 < -1000) {
                score2 = -1000;
            }
            if (score2 > bestScore) {
                bestScore = score2;
            }
        }
        if (gameMode == 7) {
            // Mode 7 tracks both elapsed and remaining seconds, then refreshes the progress bar
            // from them.
            elapsedFrames = (int) (currentTime - lastSpawnTime) / 1000;
            bonusPending = (int) (endTime - currentTime) / 1000;
            updateProgressBar();
        }
    }

    /**
     * Maps a tile slot to its drawable and draws the left eighth of the image at the full image
     * height, scaled to width by height.
     */
    public static void drawSprite(int slotIndex, float x, float y, float width, float height) {
        renderer.drawSpriteFiltered(spriteIds[slotIndex], x, y, width, height, 0.0f, 0.0f, 0.125f, 1.0f, false);
    }

    /**
     * showAlt true draws backgroundBitmap; false draws background only when it is non-null.
     */
    public static void drawBackground(boolean showAlt) {
        if (!showAlt) {
            if (background != null) {
                renderer.drawBitmapAt(background, 0, 0);
            }
        } else {
            renderer.drawBitmapAt(backgroundBitmap, 0, 0);
        }
    }
}
