/*
 * Holds the game's shared state as static fields and builds it in one pass through init, which
 * must run before any other code reads these arrays or the renderer. init sets the bitmap decoding
 * options and opens two private preference files. It then preloads sprite strips and interface
 * images through the renderer taken from GameView, fills both 8x8 fruit grids, the per-theme fruit
 * lists, the fifteen level settings and the eight direction vectors, and finally resets counters
 * and flags to their starting values. Every field is static, so all callers share one copy and
 * each later init call overwrites what an earlier one set. The four accessors only read or write
 * gameState and gameMode.
 */
package com.ralrozo.swipedfruits;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import com.ralrozo.an.analytics.AnalyticsTracker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

/**
 * Global static game state and the setup of the board, sprites and levels.
 */
public class GameState {
    public static int moveCount;
    /**
     * Remaining seconds on the level clock, shown by drawHud as mm:ss. reset copies clockStartSeconds into
     * it, and mode 7 overwrites it with timeLimit when the deadline is armed.
     * Moves left in modes 4, 5 and 8; seconds left in mode 7, copied from timeLimit; always
     * 0 in mode 6.
     * Whole seconds: the remaining countdown in modes 4, 5 and 8, the elapsed time capped at 999
     * in mode 6, and a value counted down on the result tally.
     */
    static int clockSeconds;
    /**
     * Target of every draw call in drawHud and drawHint, so it must be set before either one runs.
     */
    public static SpriteRenderer renderer;
    /**
     * Set to 100 plus 10 per level before the increment, then shared out among the bonus slots to
     * give pointsPerTile; for example, starting from level 2 gives 120 and moves level to 3.
     */
    public static int score;
    public static int clockStartSeconds;
    public static int fadeAlpha;
    public static int scoreOffset;
    public static int boardY; // y offset of the game board
    public static boolean hintShown;
    public static int boardX;
    public static int selectedRow;
    public static int selectedCol;
    public static int targetRow;
    public static int targetCol;
    public static int swapDirection;
    /**
     * Loss counter: reset sets it to 3, each loss rule in update drops it straight to 0, and the
     * explosion starts once it is zero or less.
     */
    public static int livesLeft;
    public static boolean swapping;
    public static boolean swapBack;
    public static boolean dragging;
    public static boolean animating;
    public static boolean boardLocked;
    public static long levelStartTime;
    public static long pauseStartTime;
    public static long pauseDuration;
    public static long lastUpdateTime;
    public static long levelEndTime;
    public static int touchStartX;
    public static int touchStartY;
    public static int touchEndX;
    public static int touchEndY;
    public static float dragOffsetX;
    public static float dragOffsetY;
    public static boolean isPaused;
    public static int lastChainSize;
    public static float progressRatio;
    /**
     * update tests the win and loss rules only while this equals 9, and reset sets it to 9.
     * When this equals 10, the selection sound is never played.
     */
    public static int playPhase;
    public static long lastHintTime;
    public static int hintIndex;
    public static long lastMoveTime;
    public static int clearedCount;
    public static int currentLevel;
    public static boolean levelComplete;
    public static boolean soundEnabled;
    public static boolean playHalted;
    public static boolean levelFailed;
    public static int scoreDisplay;
    public static boolean showLevelUp;
    public static boolean showPauseMenu;
    public static long comboStartTime;
    public static long comboEndTime;
    public static int comboMultiplier;
    public static long bonusStartTime;
    public static boolean deadlineHeld;
    public static boolean bombActive;
    public static long bombStartTime;
    public static long lastFallTime;
    public static long effectStartTime;
    public static long hintDelayStart;
    public static long shuffleStartTime;
    public static long shuffleEndTime;
    /**
     * Makes the pause at frame 7 happen once per effect; animateBombBlast clears it when the effect ends.
     */
    public static boolean bombHoldDone;
    public static boolean hintPending;
    public static boolean shuffling;
    public static boolean boardFilled;
    public static int matchCount;
    public static int hintRow;
    public static int hintCol;
    public static int backgroundIndex;
    public static int hintTargetRow;
    public static int hintTargetCol;
    public static int fallingCount;
    public static int clearingCount;
    public static boolean specialInTrail;
    /**
     * Row (here) and column (specialCol) of the last special tile (slot 15 or 21) added to the
     * trail; its lives decide how long a chain must be.
     * Row and column of the cell whose slot commitSelection hands to activateCell while
     * specialInTrail is set; every commit resets both to 0.
     */
    public static int specialRow;
    public static int specialCol;
    public static int cellSize;
    public static float cellScale;
    public static int frameCounter;
    public static boolean exitShown;
    public static boolean hintOverlayShown;
    public static boolean particlesActive;
    public static long particleStartTime;
    /**
     * Pool of 300 touch records, null until init allocates and fills it.
     * animateBoardIntro walks 300 entries, so the array must hold at least 300 non-null TouchState
     * objects.
     * animateCells walks exactly 300 entries, so the array must hold at least that many.
     */
    static TouchState[] particles;
    /**
     * Eight (x, y) pairs, allocated and filled in init.
     */
    static float[][] spriteDirections;
    /**
     * One Bundle is refilled and attached to every message sent from the result screen, so it must
     * be non-null before that screen is drawn.
     */
    static Bundle messageData;
    static SharedPreferences scorePrefs;
    static SharedPreferences.Editor scoreEditor;
    public static boolean inputEnabled;
    /**
     * lastBombTime and bombStartTime use System.currentTimeMillis, not the currentTime frame clock
     * used elsewhere.
     */
    public static long lastBombTime;
    public static boolean musicOn;
    public static boolean rewardGranted;
    public static boolean rewardPending;
    public static int bestScore;
    public static int bestLevel;
    public static int totalScore;
    public static boolean showingHint;
    public static int fruitKindCount;
    public static boolean shuffleNeeded;
    public static int levelTarget;
    public static long levelTime;
    public static long elapsedTime = 0L;
    public static int timeBonus;
    public static int levelIndex;
    public static boolean newRecord;
    public static int starCount;
    public static boolean movingLeft;
    public static boolean movingRight;
    public static boolean movingUp;
    public static boolean movingDown;
    public static boolean slideDone;
    public static int slideStep;
    public static int slideOffset;
    public static boolean bombUsed;
    /**
     * Same role as bonusIndexA, for slot-15 tiles.
     */
    public static int gemHintCount;
    public static float slideX;
    public static float slideY;
    public static float slideAlpha;
    /**
     * Decode settings shared by later bitmap loads; null until init builds them.
     */
    static BitmapFactory.Options bitmapOptions;
    public static int bonusFruitCount;
    public static int bonusCollected;
    static boolean captureFrame;
    static boolean soundLoaded;
    public static boolean vibrationOn;
    static int soundId;
    static SharedPreferences.Editor saveEditor;
    private static String playerName;
    /**
     * drawScorePopup calls length() on this every play frame, so it must never be null; an
     * empty value hides the title.
     */
    private static String popupPointsText;
    private static String popupMultiplierText;
    private static Resources resources;
    private static GameView gameView;
    private static int markRow;
    private static int markCol;
    private static int markStep;
    public static int screenWidth;
    static int offsetX;
    static int offsetY;
    static float scaleX;
    static float scaleY;
    static float uiScale;
    static float textScale;
    static float barScale;
    public static float barWidth;
    public static int headerHeight;
    public static boolean levelWon;
    public static boolean levelLost;
    public static float rewardScale;
    public static float rewardAlpha;
    public static float rewardY;
    public static long rewardStartTime;
    public static boolean rewardShown;
    private static float wiggleOffset;
    private static int wiggleCounter;
    private static float progressValue;
    private static int pendingRank;
    private static int spawnScale;
    private static int speedScale;
    private static int spawnOffset;
    static Context appContext;
    /**
     * Selects the screen drawn by renderFrame: 0 play, 1 pause or settings, 2 and 3 results.
     */
    public static int gameState;
    public static int gameMode;
    static Random random;
    static int comboLevel;
    static int dropCount;
    static int dropIndex;
    /**
     * Scaled background for the game view with the score panel drawn into it; it is decoded only
     * while it is still null, and later levels reuse the same bitmap.
     * background is the bitmap the grid is painted on; backgroundBitmap is a one-time copy taken
     * after the scoreboard is drawn, which redrawIfChanged paints back to wipe old fruit.
     * Drawn as the play-screen backdrop when non-null; the result screen recycles this bitmap and
     * sets the field to null.
     */
    static Bitmap background = null;
    static Bitmap backgroundOverlay = null;
    public static long startTimeMillis = 0L;
    /**
     * One drawable id per background theme: nine entries, the same count as the rows of
     * fruitPatterns.
     * Nine drawable ids, indexed by backgroundIndex, which always stays within 0..8.
     * Indexed by backgroundIndex, which loadLevel keeps in 0 to 8 from the level in every mode
     * except mode 7.
     */
    static int[] backgroundIds = new int[9];
    /**
     * Board grid indexed [row][col]; the array starts full of nulls and init puts a new
     * FruitSprite in every cell.
     * Board cells indexed [col][row]. The explosion loops in update visit all 8×8 entries, so
     * every entry must be non-null by then.
     * All 64 entries for indices 0 to 7 must be non-null, because every play frame reads or writes
     * each one.
     * active board
     * FruitSprite fields as used here: scale/alpha hold the home x/y, spin/gravity the target x/y,
     * posX/posY the current position, touchStartY the home-to-target distance, and slot the tile
     * type, which is -1 once cleared.
     * board cells
     * Indexed [row][col]; every loop here assumes 8 rows and 8 columns.
     */
    static FruitSprite[][] cells = new FruitSprite[8][8];
    /**
     * Second grid of the same 8x8 shape, filled alongside cells in init.
     * board being refilled
     */
    static FruitSprite[][] cellsCopy = new FruitSprite[8][8];
    /**
     * Fifteen level settings, all null until init constructs them.
     * per-level settings
     */
    static LevelObject[] levelConfigs = new LevelObject[15];
    /**
     * Sprite index last painted for each cell, or -1 when nothing was painted; redrawIfChanged
     * compares against it to decide whether to repaint.
     */
    static int[][] cellTypes = new int[8][8];
    static int scanRow = 0;
    static int scanCol = 0;
    /**
     * Has 37 slots, but init fills only indices 0 through 21; the rest keep the default 0.
     * Maps a tile slot value to a drawable id; drawSprite and the mode-5 bonus icons index it.
     */
    static int[] spriteIds = new int[37];
    /**
     * Shared counter that init uses for its touch-state loop and leaves at 300 when the loop ends.
     */
    public static int loopIndex = 0;
    public static int spawnRow = 0;
    public static int spawnCol = 0;
    // Fruit types per background theme, ended by -1
    /**
     * Rows are indexed by backgroundIndex; the first fruitKindCount entries of a row are the
     * fruits a level may use.
     */
    static int[][] fruitPatterns = new int[9][13];
    static int[] columnHeights = new int[9];
    /**
     * Eight slots of chosen fruit ids, where -1 marks a slot not yet filled.
     * fillBoard leaves its pick index at 8 when the eight weights never exceed the roll, so this
     * is read at indices 0 to 8.
     * actual array for filling tiles
     * Eight fruit types; a fruit landing in the collect effect whose type equals tileTypes[g]
     * increments collected[g].
     */
    static int[] tileTypes = new int[9];
    static int speedLevel = 1;
    /**
     * Two swap cells stored as {row, col}, both -1 when no swap is pending.
     */
    public static int[][] swapCells = new int[2][2];
    public static int shakeCount = 0;
    /**
     * update reads none of this, but updateSpecialThresholds writes indices 0 and 1, so the array needs at
     * least two entries.
     * Percent cutoffs for spawnTile: rolls up to [0] try slot 21, rolls above [0] up to [1] try
     * slot 15.
     */
    public static int[] specialThresholds = new int[4];
    public static int[][] highlightMap = new int[8][8];
    public static int messageIndex = 0;
    public static int bonusRow = 0;
    public static int bonusCol = 0;
    public static boolean firstLaunch = true;
    private static int highlightColor = -256;
    public static boolean adShown = false;
    static int adCounter = 0;
    private static boolean adLoading = false;
    static int progressCounter = 0;
    static int progressMax = 100;
    public static int[][] swapPair = new int[2][2];
    /**
     * Room for 70 entries in each array; init sets both coordinates of every slot to -1, a value
     * no 0-7 board index can take.
     * Rows hold [row, col], with -1 when unused; 70 rows are cleared at the start of every swipe,
     * so a trail holds at most 70 cells.
     * swipe trail on grid
     * row, col
     */
    public static int[][] hintPositions = new int[70][2];
    public static int[][] hintTargets = new int[70][2];
    public static int hintTotal = 0;
    public static int targetScore = 0;
    public static int levelStartScore = 0;
    public static int loadedBackground = 0;
    /**
     * Cell the swipe is extended from: the last cell added, or an earlier trail cell the finger
     * moved back onto.
     */
    public static int cursorRow = 0;
    public static int cursorCol = 0;
    private static boolean resumePending = false;
    /**
     * Collected count per tile kind, indexed like tileTypes, so collected[j] belongs to
     * tileTypes[j].
     * fruit collected per tile type
     */
    public static int[] collected = new int[8];
    /**
     * Five goal slots for mode 5. [i][0] is a tile type, where a negative value leaves the slot
     * unused, and [i][1] is the count required.
     * Five goal slots, each {fruit id, count to collect}; a fruit id of -1 marks an unused slot.
     * Row i holds a saved tile type in [i][0] and a target count from the level config in [i][1];
     * only mode 5 fills it.
     * Five bonus icons: [i][0] is a slot index into spriteIds and [i][1] must be positive for the
     * icon to be drawn.
     * [tile type, count]
     * Only bonusPositions[0..4][0] is stored by saveGame, and only in mode 5.
     */
    public static int[][] bonusPositions = new int[5][2];
    /**
     * Per-goal timestamps in milliseconds. For 2000 ms after each one, drawHud blinks that goal's
     * label.
     * Time each bonus was collected; the icon blinks for 2000 ms after it and is then drawn
     * steadily.
     * Indexed like bonusPositions; an entry is stamped with currentTime whenever a cleared type
     * matches that target's tile type.
     */
    public static long[] goalCollectTimes = new long[5];
    /**
     * Eight multipliers chosen by chain length: index 0 for 2 cells, 1 for 3, then 4-5, 6-7, 8-9,
     * 10-11, 12-14, and index 7 above 14.
     */
    static float[] comboMultipliers = new float[]{-0.2F, 0.5F, 1.0F, 1.5F, 1.8F, 2.3F, 3.0F, 4.0F};
    public static boolean isShowingClearAnimation = false;
    public static boolean isRewardViewed = false;
    public static boolean isEndScreenShown = false;
    public static boolean showOverlay = false;
    static float sweepTime = 0.0F;
    /**
     * Null until init opens the preference file.
     * Holds the continuous-mode save: keys ending in 0, 1 and 2 give the level, score and bonus
     * that a restore reads back.
     */
    static SharedPreferences gameStatePrefs = null;
    /**
     * Sent under the "hzText" key in the result-screen message.
     */
    static String cachedKey = null;

    /**
     * Stores any value with no range check; init always resets it to 0.
     */
    public static void setGameState(int newState) {
        gameState = newState;
    }

    /**
     * Stores any value with no range check; init always resets it to 4.
     */
    public static void setGameMode(int newMode) {
        gameMode = newMode;
    }

    public static int getGameState() {
        return gameState;
    }

    public static int getGameMode() {
        return gameMode;
    }

    /**
     * Resets the whole game to its starting state and preloads every image, so it can be slow. The
     * view's resources and the renderer must be available, because every load call below goes
     * through them. Calling it again builds new arrays, grids and editors and discards the old
     * ones.
     */
    public static void init(GameView view, Context context) {
        gameView = view;
        // Depends on the line above, because resources are taken from the view just stored.
        resources = gameView.getResources();
        // Clears the bitmaps and theme indices that a previous call may have left behind.
        background = null;
        backgroundOverlay = null;
        loadedBackground = 0;
        backgroundIndex = 0;
        bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inPurgeable = true;
        // An inSampleSize of 1 keeps full resolution, and inScaled false stops Android from
        // rescaling by screen density, so decoded images keep their pixel sizes.
        bitmapOptions.inSampleSize = 1;
        bitmapOptions.inScaled = false;
        bitmapOptions.inDensity = 0;
        bitmapOptions.inDither = false;
        // The inMutable field only exists from API 11 on, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= 11) {
            bitmapOptions.inMutable = true;
        }
        // RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888 and has no alpha channel, so a
        // 1000x1000 image takes about 2 MB instead of 4 MB.
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        appContext = context;
        // The 300 records are allocated up front, and the loop below fills every slot.
        particles = new TouchState[300];
        spriteDirections = new float[8][2];
        particlesActive = false;
        // loopIndex is a shared static that holds 300 after a previous init. Without this reset
        // the while loop would create nothing and leave the new array full of nulls.
        loopIndex = 0;
        while (loopIndex < 300) {
            particles[loopIndex] = new TouchState();
            loopIndex++;
        }
        // Mode 0 is MODE_PRIVATE. One Editor per file is kept in a field, and its edits reach
        // storage only when commit or apply is called on it.
        gameStatePrefs = context.getSharedPreferences("gameStatePref", 0);
        saveEditor = gameStatePrefs.edit();
        scorePrefs = context.getSharedPreferences("scorePref", 0);
        scoreEditor = scorePrefs.edit();
        // Both values are fixed starting points that every init call restores.
        gameState = 0;
        gameMode = 4;
        random = new Random();
        messageData = new Bundle();
        // Slots 0 to 14 hold the fifteen s1 to s15 strips. Slots 15 to 21 are assigned out of
        // index order just below.
        spriteIds[0] = R.drawable.s1;
        spriteIds[1] = R.drawable.s2;
        spriteIds[2] = R.drawable.s3;
        spriteIds[3] = R.drawable.s4;
        spriteIds[4] = R.drawable.s5;
        spriteIds[5] = R.drawable.s6;
        spriteIds[6] = R.drawable.s7;
        spriteIds[7] = R.drawable.s8;
        spriteIds[8] = R.drawable.s9;
        spriteIds[9] = R.drawable.s10;
        spriteIds[10] = R.drawable.s11;
        spriteIds[11] = R.drawable.s12;
        spriteIds[12] = R.drawable.s13;
        spriteIds[13] = R.drawable.s14;
        spriteIds[14] = R.drawable.s15;
        spriteIds[20] = R.drawable.disappear_8f;
        spriteIds[21] = R.drawable.wizard_static;
        spriteIds[15] = R.drawable.witchmini_stc;
        spriteIds[17] = R.drawable.wizard_anim;
        spriteIds[18] = R.drawable.witchmini_anim;
        spriteIds[19] = R.drawable.rewardtext;
        spriteIds[16] = R.drawable.selectgem;
        // Index i here pairs with row i of fruitPatterns; both have nine entries.
        backgroundIds[0] = R.drawable.swipedbg1_hd;
        backgroundIds[1] = R.drawable.swipedbg2_hd;
        backgroundIds[2] = R.drawable.swipedbg3_hd;
        backgroundIds[3] = R.drawable.swipedbg4_hd;
        backgroundIds[4] = R.drawable.swipedbg5_hd;
        backgroundIds[5] = R.drawable.swipedbg6_hd;
        backgroundIds[6] = R.drawable.swipedbg7_hd;
        backgroundIds[7] = R.drawable.swipedbg8_hd;
        backgroundIds[8] = R.drawable.swipedbg9_hd;
        // Must be set before the loads below, all of which call it.
        renderer = GameView.getDrawCanvas();
        // Loads an 8-frame strip for slots 0 to 15, 20 and 21. Slots 16 to 19 are skipped here
        // because they need other handling.
        for (int spriteIndex = 0; spriteIndex < 22; spriteIndex++) {
            if (spriteIndex != 17 && spriteIndex != 16 && spriteIndex != 19 && spriteIndex != 18) {
                renderer.loadBitmapScaled(spriteIds[spriteIndex], 8);
            }
        }
        // Slots 19, 17 and 18 load as single images, while slot 16 loads as a 4-frame strip
        // instead of 8.
        renderer.loadBitmap(spriteIds[19]);
        renderer.loadBitmapScaled(spriteIds[16], 4);
        renderer.loadBitmap(spriteIds[17]);
        renderer.loadBitmap(spriteIds[18]);
        // Unlike the other images, this one is loaded at a fixed size of 176 by 11.
        renderer.loadBitmapResized(R.drawable.pbar_diamond, 176, 11);
        renderer.loadBitmap(R.drawable.playername_frame);
        // The two full-screen panels go through loadBitmapRgb565 rather than loadBitmap.
        renderer.loadBitmapRgb565(R.drawable.lvelup_bg_hd);
        renderer.loadBitmapRgb565(R.drawable.pausebg_hd);
        renderer.loadBitmap(R.drawable.sw_scoretab);
        renderer.loadBitmap(R.drawable.light_vert);
        renderer.loadBitmap(R.drawable.light_hozr);
        renderer.loadBitmap(R.drawable.hint1);
        renderer.loadBitmap(R.drawable.hint2);
        renderer.loadBitmap(R.drawable.hint3);
        // Gives every cell of both grids a new FruitSprite, so no cell stays null and no sprite
        // from an earlier game survives.
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                cells[row][col] = new FruitSprite();
                cellsCopy[row][col] = new FruitSprite();
            }
        }
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                cells[row][col] = new FruitSprite();
                cellsCopy[row][col] = new FruitSprite();
            }
        }
        // The rows are written out of index order, but all nine get 12 entries plus the -1 at
        // index 12. Every entry lies within 0 to 14, the range of the s1 to s15 slots. Entries
        // repeat within a row, for example row 7 lists 3 twice and 0 twice, so a reader of a row
        // must stop at the -1 and not assume the values are distinct.
        fruitPatterns[7][0] = 0;
        fruitPatterns[7][1] = 1;
        fruitPatterns[7][2] = 4;
        fruitPatterns[7][3] = 5;
        fruitPatterns[7][4] = 12;
        fruitPatterns[7][5] = 13;
        fruitPatterns[7][6] = 14;
        fruitPatterns[7][7] = 8;
        fruitPatterns[7][8] = 9;
        fruitPatterns[7][9] = 3;
        fruitPatterns[7][10] = 3;
        fruitPatterns[7][11] = 0;
        fruitPatterns[7][12] = -1;
        fruitPatterns[1][0] = 11;
        fruitPatterns[1][1] = 0;
        fruitPatterns[1][2] = 2;
        fruitPatterns[1][3] = 6;
        fruitPatterns[1][4] = 9;
        fruitPatterns[1][5] = 1;
        fruitPatterns[1][6] = 14;
        fruitPatterns[1][7] = 12;
        fruitPatterns[1][8] = 9;
        fruitPatterns[1][9] = 3;
        fruitPatterns[1][10] = 3;
        fruitPatterns[1][11] = 0;
        fruitPatterns[1][12] = -1;
        fruitPatterns[2][0] = 3;
        fruitPatterns[2][1] = 2;
        fruitPatterns[2][2] = 6;
        fruitPatterns[2][3] = 14;
        fruitPatterns[2][4] = 13;
        fruitPatterns[2][5] = 4;
        fruitPatterns[2][6] = 12;
        fruitPatterns[2][7] = 0;
        fruitPatterns[2][8] = 9;
        fruitPatterns[2][9] = 11;
        fruitPatterns[2][10] = 11;
        fruitPatterns[2][11] = 0;
        fruitPatterns[2][12] = -1;
        fruitPatterns[3][0] = 8;
        fruitPatterns[3][1] = 9;
        fruitPatterns[3][2] = 12;
        fruitPatterns[3][3] = 5;
        fruitPatterns[3][4] = 10;
        fruitPatterns[3][5] = 7;
        fruitPatterns[3][6] = 2;
        fruitPatterns[3][7] = 6;
        fruitPatterns[3][8] = 7;
        fruitPatterns[3][9] = 0;
        fruitPatterns[3][10] = 0;
        fruitPatterns[3][11] = 2;
        fruitPatterns[3][12] = -1;
        fruitPatterns[4][0] = 8;
        fruitPatterns[4][1] = 2;
        fruitPatterns[4][2] = 1;
        fruitPatterns[4][3] = 11;
        fruitPatterns[4][4] = 6;
        fruitPatterns[4][5] = 12;
        fruitPatterns[4][6] = 13;
        fruitPatterns[4][7] = 7;
        fruitPatterns[4][8] = 12;
        fruitPatterns[4][9] = 3;
        fruitPatterns[4][10] = 3;
        fruitPatterns[4][11] = 0;
        fruitPatterns[4][12] = -1;
        fruitPatterns[5][0] = 6;
        fruitPatterns[5][1] = 2;
        fruitPatterns[5][2] = 8;
        fruitPatterns[5][3] = 3;
        fruitPatterns[5][4] = 0;
        fruitPatterns[5][5] = 12;
        fruitPatterns[5][6] = 5;
        fruitPatterns[5][7] = 14;
        fruitPatterns[5][8] = 9;
        fruitPatterns[5][9] = 3;
        fruitPatterns[5][10] = 3;
        fruitPatterns[5][11] = 0;
        fruitPatterns[5][12] = -1;
        fruitPatterns[6][0] = 12;
        fruitPatterns[6][1] = 0;
        fruitPatterns[6][2] = 8;
        fruitPatterns[6][3] = 5;
        fruitPatterns[6][4] = 13;
        fruitPatterns[6][5] = 6;
        fruitPatterns[6][6] = 7;
        fruitPatterns[6][7] = 2;
        fruitPatterns[6][8] = 9;
        fruitPatterns[6][9] = 0;
        fruitPatterns[6][10] = 0;
        fruitPatterns[6][11] = 3;
        fruitPatterns[6][12] = -1;
        fruitPatterns[0][0] = 3;
        fruitPatterns[0][1] = 5;
        fruitPatterns[0][2] = 1;
        fruitPatterns[0][3] = 0;
        fruitPatterns[0][4] = 2;
        fruitPatterns[0][5] = 14;
        fruitPatterns[0][6] = 9;
        fruitPatterns[0][7] = 6;
        fruitPatterns[0][8] = 5;
        fruitPatterns[0][9] = 0;
        fruitPatterns[0][10] = 0;
        fruitPatterns[0][11] = 3;
        fruitPatterns[0][12] = -1;
        fruitPatterns[8][0] = 12;
        fruitPatterns[8][1] = 13;
        fruitPatterns[8][2] = 3;
        fruitPatterns[8][3] = 11;
        fruitPatterns[8][4] = 1;
        fruitPatterns[8][5] = 6;
        fruitPatterns[8][6] = 4;
        fruitPatterns[8][7] = 14;
        fruitPatterns[8][8] = 9;
        fruitPatterns[8][9] = 3;
        fruitPatterns[8][10] = 0;
        fruitPatterns[8][11] = 3;
        fruitPatterns[8][12] = -1;
        // Per-level settings
        levelConfigs[0] = new LevelObject(120, 5, 0, 1, 0, 1, 20000, 2, 4, 30, 30, 0, 0, 0);
        // Across all fifteen levels the first argument stays 120. The seventh argument rises by
        // 2000 per level, from 20000 at level 0 to 48000 at level 14. The second argument is 5 for
        // levels 0 to 2, 6 for levels 3 to 6 and 7 from level 7 on.
        levelConfigs[1] = new LevelObject(120, 5, 0, 1, 0, 1, 22000, 2, 4, 40, 40, 0, 0, 0);
        levelConfigs[2] = new LevelObject(120, 5, 0, 1, 0, 1, 24000, 3, 5, 40, 30, 20, 0, 0);
        levelConfigs[3] = new LevelObject(120, 6, 0, 2, 0, 2, 26000, 3, 5, 45, 35, 30, 0, 0);
        levelConfigs[4] = new LevelObject(120, 6, 0, 2, 0, 2, 28000, 3, 6, 40, 30, 20, 20, 0);
        levelConfigs[5] = new LevelObject(120, 6, 0, 2, 0, 2, 30000, 4, 6, 45, 35, 30, 25, 0);
        levelConfigs[6] = new LevelObject(120, 6, 0, 2, 0, 2, 32000, 5, 8, 50, 40, 30, 30, 0);
        levelConfigs[7] = new LevelObject(120, 7, 0, 2, 0, 2, 34000, 5, 8, 40, 35, 30, 25, 20);
        levelConfigs[8] = new LevelObject(120, 7, 0, 2, 0, 2, 36000, 5, 8, 45, 40, 35, 30, 25);
        levelConfigs[9] = new LevelObject(120, 7, 0, 2, 0, 2, 38000, 5, 10, 50, 40, 40, 35, 30);
        levelConfigs[10] = new LevelObject(120, 7, 0, 2, 0, 2, 40000, 5, 10, 45, 45, 40, 40, 35);
        levelConfigs[11] = new LevelObject(120, 7, 0, 3, 0, 2, 42000, 5, 10, 50, 50, 40, 40, 40);
        levelConfigs[12] = new LevelObject(120, 7, 5, 3, 0, 2, 44000, 5, 12, 55, 55, 45, 40, 40);
        levelConfigs[13] = new LevelObject(120, 7, 0, 3, 0, 3, 46000, 5, 12, 60, 60, 50, 40, 40);
        levelConfigs[14] = new LevelObject(120, 7, 0, 3, 0, 3, 48000, 5, 12, 60, 60, 50, 50, 50);
        // Each weight list sums to 100, for example level 0 gives 27+25+20+18+10 = 100. The number
        // of nonzero weights (5, then 6, then 7) matches the second constructor argument of the
        // same level, and levels 8 to 14 share one list. Keep the total at 100 when changing a
        // weight.
        levelConfigs[0].setSlots(27, 25, 20, 18, 10, 0, 0, 0);
        levelConfigs[1].setSlots(25, 22, 20, 18, 15, 0, 0, 0);
        levelConfigs[2].setSlots(23, 21, 20, 19, 17, 0, 0, 0);
        levelConfigs[3].setSlots(30, 25, 18, 12, 10, 5, 0, 0);
        levelConfigs[4].setSlots(27, 23, 19, 13, 11, 7, 0, 0);
        levelConfigs[5].setSlots(25, 21, 19, 14, 12, 9, 0, 0);
        levelConfigs[6].setSlots(24, 20, 19, 15, 12, 10, 0, 0);
        levelConfigs[7].setSlots(29, 22, 15, 12, 10, 7, 5, 0);
        levelConfigs[8].setSlots(27, 21, 18, 11, 9, 8, 6, 0);
        levelConfigs[9].setSlots(27, 21, 18, 11, 9, 8, 6, 0);
        levelConfigs[10].setSlots(27, 21, 18, 11, 9, 8, 6, 0);
        levelConfigs[11].setSlots(27, 21, 18, 11, 9, 8, 6, 0);
        levelConfigs[12].setSlots(27, 21, 18, 11, 9, 8, 6, 0);
        levelConfigs[13].setSlots(27, 21, 18, 11, 9, 8, 6, 0);
        levelConfigs[14].setSlots(27, 21, 18, 11, 9, 8, 6, 0);
        // Marks every record in the new pool inactive, so it starts with no touches in progress.
        for (int index = 0; index < 300; index++) {
            particles[index].ready = false;
        }
        // Unit vectors for eight directions
        spriteDirections[0][0] = -0.5F;
        // Each pair has length 1, since 0.5 squared plus 0.866 squared is about 0.25 + 0.75.
        // Indices 0 to 3 have negative x, and indices 4 to 7 mirror them with positive x. No
        // vector lies along an axis.
        spriteDirections[0][1] = -0.866F;
        spriteDirections[1][0] = -0.866F;
        spriteDirections[1][1] = -0.5F;
        spriteDirections[2][0] = -0.866F;
        spriteDirections[2][1] = 0.5F;
        spriteDirections[3][0] = -0.5F;
        spriteDirections[3][1] = 0.866F;
        spriteDirections[4][0] = 0.5F;
        spriteDirections[4][1] = -0.866F;
        spriteDirections[5][0] = 0.866F;
        spriteDirections[5][1] = -0.5F;
        spriteDirections[6][0] = 0.866F;
        spriteDirections[6][1] = 0.5F;
        spriteDirections[7][0] = 0.5F;
        spriteDirections[7][1] = 0.866F;
        // From here on, the fields get the starting values of a new game: level 0, three lives,
        // sound on, and no pause, hint, bomb, reward or animation pending.
        currentLevel = 0;
        levelIndex = 0;
        moveCount = 0;
        livesLeft = 3;
        fadeAlpha = 100;
        isPaused = false;
        dragging = false;
        specialInTrail = false;
        animating = false;
        soundEnabled = true;
        showLevelUp = false;
        playHalted = false;
        levelFailed = false;
        spawnScale = 1;
        speedScale = 1;
        spawnOffset = 0;
        inputEnabled = true;
        slideStep = 0;
        movingUp = false;
        movingRight = false;
        movingDown = false;
        movingLeft = false;
        // This is the only flag in the run set to true, so a fresh init counts as a started level.
        hintOverlayShown = true;
        showingHint = false;
        deadlineHeld = false;
        boardLocked = false;
        bombActive = false;
        hintPending = false;
        bombHoldDone = false;
        hintShown = false;
        bombUsed = false;
        gemHintCount = 0;
        dropCount = 0;
        lastChainSize = 0;
        score = 100;
        progressRatio = 0.0F;
        clockStartSeconds = 30;
        // This must follow the line above, because clockSeconds copies clockStartSeconds and so both
        // start at 30.
        clockSeconds = clockStartSeconds;
        // 9 is the playing value; update tests win and loss only while playPhase equals 9.
        playPhase = 9;
        popupPointsText = "";
        popupMultiplierText = "";
        scoreOffset = 0;
        // The board and progress values are plain starting numbers: boardY is 80 and progressRatio
        // is 0.
        boardY = 80;
        matchCount = 0;
        lastHintTime = 0L;
        comboLevel = 0;
        hintIndex = 0;
        lastMoveTime = 0L;
        boardX = 0;
        hintDelayStart = 0L;
        lastFallTime = 0L;
        spawnCol = 0;
        clearedCount = 0;
        rewardPending = false;
        bonusFruitCount = 0;
        hintDelayStart = 0L;
        lastBombTime = 0L;
        markCol = 0;
        markRow = 0;
        markStep = 0;
        rewardGranted = false;
        bonusCollected = 0;
        for (int index = 0; index < 8; index++) {
            collected[index] = 0;
        }
        // Puts -1, which lies outside the board index range 0 to 7, in the first coordinate of all
        // five bonus slots and restarts their times at 0.
        for (int index = 0; index < 5; index++) {
            bonusPositions[index][0] = -1;
            bonusPositions[index][1] = 0;
            goalCollectTimes[index] = 0L;
        }
        // Clears all 70 hint slots and their targets to -1 in both coordinates, so no stale pair
        // from an earlier game matches a real cell.
        for (int index = 0; index < 70; index++) {
            hintPositions[index][0] = -1;
            hintPositions[index][1] = -1;
            hintTargets[index][0] = -1;
            hintTargets[index][1] = -1;
        }
        for (int index = 0; index < 8; index++) {
            collected[index] = 0;
        }
        for (int index = 0; index < 5; index++) {
            bonusPositions[index][0] = -1;
            bonusPositions[index][1] = 0;
        }
        bonusFruitCount = 0;
        bonusCollected = 0;
        // Read last, after all bitmap loading, so this timestamp marks the end of init rather than
        // its start.
        lastUpdateTime = System.currentTimeMillis();
    }

	/*
	 * Holds the game's state in static fields and runs one level of a fruit board. reset fills the
	 * fields from the player's settings and then starts or loads a level. update runs once per frame:
	 * it arms the countdown, tests win and loss rules for the current gameMode, and starts the
	 * board-wide explosion. drawHud and drawHint paint the score, goals, timer and hint overlay from
	 * the same fields. setPaused freezes and resumes the clocks, and update keeps pushing the
	 * deadlines forward while play is halted. Since every field is static, all callers share one copy,
	 * and renderer and cells must be set before update or the draw methods run.
	 */
	/**
	 * Level number counted from 1 after startLevel increments it; tables are read at index level -
	 * 1, capped at index 14 once the level passes the 15 table entries.
	 * Used on the result screen as level - 1, capped at 14, to index levelConfigs, so levelConfigs needs at
	 * least 15 entries.
	 */
	static int level;
	public static boolean paused;
	public static int elapsedFrames;
	public static int bonusCount;
	public static int thresholdStep;
	public static boolean resolving;
	public static boolean animating2;
	public static boolean animating3;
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
	/**
	 * Copied into dragIndex each time refillColumns places a new tile.
	 */
	public static int tilesCleared;
	public static long lastSwipeMillis;
	public static long lastHintMillis;
	public static int score2;
	public static boolean isPendingReset;
	public static boolean canSwipe;
	public static boolean boardNeedsFill;
	public static boolean showLevel;
	public static int finalStage;
	public static boolean isAnimating;
	public static int bestStreak;
	public static long animStartTime;
	public static boolean isInputEnabled;
	public static long lastComboTime;
	public static long hintStart;
	public static long lastTickTime;
	public static long startDelay;
	public static boolean endingLevel;
	public static boolean exitingLevel;
	public static int selectedCount; // number of selected cells
	public static int cascadeCounter;
	public static int levelBonus;
	public static int currentResult;
	public static int finalScore;
	public static boolean clearing;
	public static boolean bitmapReady;
	public static boolean isHardMode;
	public static boolean frozen;
	public static int bestMoves;
	public static int bestTime2;
	public static int bestChain;
	public static boolean boardChanged;
	/**
	 * In spawnTile, only a roll above zero and at or below this value can produce a special tile.
	 */
	public static int lastHint;
	/**
	 * In game mode 7 reportScore picks the leaderboard and achievement from this value: 60, 300,
	 * 600 or 1800, with anything else going to the 30-minute board.
	 */
	static int timeLimit;// in seconds
	public static boolean comboReady;
	public static int comboBonus2;
	public static boolean flagBlink;
	public static boolean flagSlide;
	public static boolean flagSpin;
	public static boolean failShown;
	public static int dragCount;
	public static boolean dragActive;
	/**
	 * Frame index of the effect sprite drawn by animateBombBlast, held at 7 while the cells fly and
	 * capped at 16; each gem or bomb resets it to 0.
	 */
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
	 * Set to 1 after a landed slot-21 tile pauses the game, or 2 for slot 15.
	 */
	private static int specialKind;
	static int pointsPerTile;
	/**
	 * Drawn in state 1; also recycled and set to null by the result screen.
	 */
	static Bitmap backgroundBitmap = null;
	public static int bestTime3;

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
		levelStartScore = 0;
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

		fruitKindCount = 5;
		score2 = 0;
		finalStage = 0;
		level = 0;
		livesLeft = 3;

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
		deadlineHeld = false;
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
		tilesCleared = 0;

		// In mode 6, update compares tilesCleared with score as the gem target, so 100 gems are
		// needed by default.
		score = 100;
		barWidth = 0;
		clockStartSeconds = 30;
		// The clock starts at clockStartSeconds seconds, so drawHud shows 00:30 with the value 30.
		clockSeconds = clockStartSeconds;
		playPhase = 9;
		scoreSaved = false;
		bestScore = 0;
		boardX = 0;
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
		  // enables input after a board change, ends the game when messageIndex goes negative, and
		  // counts down comboBonus2.
		  long now = time;
		  long base = delay;

		  currentTime = now;
		  animStartTime = base;
		  // The hint needs more than 7000 ms since hintDelayStart, bonusIndexB still zero or less,
		  // and play neither paused nor animating. If play is busy, the test is simply tried again
		  // on later frames.
		  if (currentTime - hintDelayStart > 7000L) {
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
		  // deadline is instead kept clockSeconds seconds ahead.
		  if (!endingLevel && !exitingLevel) {
		      // canSwipe is true only on the first frame after reset, so the deadline is armed
		      // once. Example: clockStartSeconds 30 at currentTime 100000 gives an endTime of 131000, which
		      // includes one extra second.
		      if (canSwipe) {
		        if (gameMode == 7) {
		          endTime = ((currentTime + (timeLimit * 1000)) + 1000);
		          clockSeconds = timeLimit;
		        } else {
		          endTime = ((currentTime + (clockStartSeconds * 1000)) + 1000);
		        }
		        canSwipe = false;
		      }

		      // setPaused(true) sets deadlineHeld. While it holds, the deadline slides along with
		      // currentTime, so the remaining clockSeconds seconds stay frozen.
		      if (deadlineHeld) {
		        endTime = (currentTime + (clockSeconds * 1000));
		      }

		      // Target score reached
		      if ((gameMode == 4 || gameMode == 8) && playPhase == 9 && livesLeft > 0) {
		        // Score measured from the levelStartScore baseline. With score2 1500, levelStartScore 200 and
		        // targetScore 1200, 1300 is at least 1200, so the level is won.
		        if ((score2 - levelStartScore) >= targetScore) {
		          // The win is flagged at once, even when the explosion below must wait.
		          if (levelWon == false)
		            levelWon = true;
		          // The explosion waits until the other effects and any transition finish. The
		          // test repeats every frame until then.
		          if (!(animating2 || animating3 || bombActive || endingLevel)) {
		            cascadeCounter = clockSeconds;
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
		                  int randSize = randomPositive();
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
		      if (gameMode == 5 && playPhase == 9 && livesLeft > 0) {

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
		          if (levelWon == false)
		            levelWon = true;
		          if (!(animating2 || animating3 || bombActive || endingLevel)) {
		            cascadeCounter = clockSeconds;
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
		                  int randSize = randomPositive();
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
		      if (tilesCleared >= score && gameMode == 6 && playPhase == 9) {
		        // Unlike the other wins, this branch doesn't set levelWon. It waits
		        // on all six flags in one test.
		        if (!(animating2 || animating3 || bombActive || endingLevel || animating || resolving)) {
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
		              int randSize = randomPositive();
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

		      if (playHalted) {
		        // While paused, the start time stays lastHintMillis behind now, so the elapsed time
		        // is frozen.
		        animStartMillis = (currentTime - lastHintMillis);
		      }

		      // Game over check
		      if (playPhase == 9) {
		        if (!(animating2 || animating3 || bombActive || endingLevel)) {
		          // Mode 6 is lost when the score falls to −1000 or below.
		          if (gameMode == 6 && playPhase == 9 && score2 <= -1000) {
		            livesLeft = 0;
		          }
		          // Integer division truncates toward zero, so any gap from −999 to 999 ms counts
		          // as 0 seconds. Mode 7's "< 0" therefore fires only once the deadline is 1000 ms
		          // past. The "<= 0" tests of modes 4, 5 and 8 fire in the last second before the
		          // deadline.
		          if (gameMode == 7 && playPhase == 9 && (((endTime - currentTime) / 1000) < 0)) {
		            livesLeft = 0;
		          }
		          if (gameMode == 4 && (((endTime - currentTime) / 1000) <= 0)
		              && (score2 - levelStartScore) < targetScore) {
		            livesLeft = 0;
		          }
		          if (gameMode == 8 && (((endTime - currentTime) / 1000) <= 0)
		              && (score2 - levelStartScore) < targetScore) {
		            livesLeft = 0;
		          }
		          if (gameMode == 5 && (((endTime - currentTime) / 1000) <= 0)
		              && frozen == false) {
		            livesLeft = 0;
		          }
		        }

		        // A loss explodes the board like a win does, but it also adds this level's tallies
		        // to the running totals first.
		        if (livesLeft <= 0) {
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
		            // Mode 8 results are not passed to clearSavedGame.
		            if (gameMode != 8) {
		              clearSavedGame();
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
		                int randSize = randomPositive();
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
		        if ((livesLeft > 0)
		            && !(animating2 || resolving || animating3 || animating || boardLocked)) {
		          if (boardChanged) {

		            isInputEnabled = true;
		            boardChanged = false;
		          }
		        }

		        // A negative messageIndex finishes the game only while resolving is set. resolving
		        // is cleared before endGame, so endGame runs only once.
		        if (messageIndex < 0) {
		          if (resolving) {
		            resolving = false;

		            endGame();
		          }
		        }

		        // The timers advance only when no animation or resolution is running.
		        if (!(animating || resolving)) {
		          updateTimers();
		        }

		        if (playPhase == 9) {
		          isPendingReset = true;
		        }
		      }
		  } else {
		    endTime = (currentTime + (clockSeconds * 1000));
		  }

		  // While play is halted, the deadline is set back to the full level length every frame.
		  // Example: clockStartSeconds 30 gives currentTime + 31000.
		  if (resolving || paused || animating) {
		    if (gameMode == 7) {
		      endTime = ((currentTime + (timeLimit * 1000)) + 1000);
		    } else {
		      endTime = ((currentTime + (clockStartSeconds * 1000)) + 1000);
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
		  if (gameState != 0 || hintOverlayShown) return;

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
		    // Modes 4 and 8 show the score net of levelStartScore and levelBonus. With 12 pixels per
		    // digit, the 4-digit value 1300 starts at x = 230 − 24 = 206.
		    int scoreLength = String.valueOf(score2 - levelStartScore - levelBonus).length();
		    renderer.drawLeftText(String.valueOf(score2 - levelStartScore - levelBonus), 230 - (scoreLength * 12 / 2), 66, 24, Color.WHITE,GameView.fontDroidSerif);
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
		    String targetText = tilesCleared + "/" + score;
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
		      float elapsed = (currentTime) - goalCollectTimes[i];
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
		      int targetWidth = String.valueOf(targetScore).length();
		      renderer.drawLeftText( "TARGET ", 191, 36, 10, scoreColor, GameView.fontOpenSans);
		      renderer.drawLeftText(targetScore + "", 277 - (targetWidth * 7), 36, 14, -256, GameView.fontOpenSans);
		    }

		    // Below 4 seconds, the clock turns red and beeps at most once per 1000 ms, tracked by
		    // lastSwipeMillis. Negative values are clamped to 0 first, so the text never shows a
		    // minus sign.
		    if (clockSeconds < 4) {
		      if (clockSeconds < 0) {
		        clockSeconds = 0;
		      }

		      // Sound alert
		      if ((currentTime - lastSwipeMillis) > 1000 && !animating && !resolving) {
		        if (soundEnabled && !playHalted) {
		          GameView.playSound(3);
		        }
		        lastSwipeMillis = currentTime;
		      }

		      scoreColor = -65536; // Red
		    } else {
		      scoreColor = Color.WHITE;
		    }

		    // Format time display
		    if (((clockSeconds / 60) >= 10) && ((clockSeconds % 60) >= 10)) {
		      timeText = (clockSeconds / 60) + ":" + (clockSeconds % 60);
		    } else if (((clockSeconds / 60) < 10) && ((clockSeconds % 60) < 10)) {
		      timeText = "0" + (clockSeconds / 60) + ":0" + (clockSeconds % 60);
		    } else if (((clockSeconds / 60) >= 10) && ((clockSeconds % 60) < 10)) {
		      timeText = (clockSeconds / 60) + ":0" + (clockSeconds % 60);
		    } else if (((clockSeconds / 60) < 10) && ((clockSeconds % 60) >= 10)) {
		      timeText = "0" + (clockSeconds / 60) + ":" + (clockSeconds % 60);
		    }

		    renderer.drawLeftText(timeText, 19, 55, 16, scoreColor, GameView.fontOpenSans);
		  } else if (gameMode == 6) {
		    // Mode 6 shows bestScore under the PeakScore label instead of a clock.
		    String peakText = "" + bestScore;
		    renderer.drawLeftText(peakText, 18, 57, 16, Color.WHITE, GameView.fontOpenSans);
		  }
		}
	
	
	
	/**
	 * Freezes or resumes the level clocks. Pausing sets hintOverlayShown, which stops drawHud, and
	 * also sets deadlineHeld and playHalted, which update uses to hold the deadline and timestamps.
	 * Resuming clears them and rebuilds the start times from lastHintMillis.
	 */
	static void setPaused(boolean paused) {

		// The body is skipped only when animating, resolving, animating2 and playHalted are all true
		// at once.
		if (!animating || !resolving || !animating2 || !playHalted) {
			if (paused) {
				hintOverlayShown = true;

				// Within this method, with currentTime 10000 and animStartMillis 4000,
				// lastHintMillis becomes 6000. Both animStartMillis and lastSpawnTime then come
				// out as 4000.
				lastHintMillis = (currentTime - animStartMillis);
				animStartMillis = (currentTime - lastHintMillis);
				lastSpawnTime = (currentTime - lastHintMillis);

				deadlineHeld = true;

				playHalted = true;
			} else {
				hintOverlayShown = false;
				playHalted = false;
				deadlineHeld = false;

				// Resuming at 15000 with lastHintMillis 6000 sets animStartMillis to 9000, so it
				// again lies 6000 ms behind now.
				animStartMillis = (currentTime - lastHintMillis);

				// Mode 4 leaves lastSpawnTime unchanged. Mode 7 offsets it by elapsedFrames, and
				// the other modes by clockSeconds.
				if (gameMode == 7) {
					lastSpawnTime = (currentTime - elapsedFrames);
				} else if (gameMode != 4) {
					lastSpawnTime = (currentTime - clockSeconds);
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
		if (!animating || !resolving || !animating2 || !playHalted) {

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
	static void updateSpecialThresholds() {


		// lastHint ends up equal to specialThresholds[1].
		lastHint = bonusCount + thresholdStep;

		specialThresholds[0] = bonusCount;
		specialThresholds[1] = specialThresholds[0] + thresholdStep;
	

	}

    /*
     * Holds a whole game session in static fields and, through startLevel, resets them to begin the
     * next level. startLevel moves the level counter on and sets the move, time or score limits for
     * the game mode. It then copies that level's settings from the levels table, picks distinct fruits
     * with their collect goals and resets every board cell. After that it calls fillBoard and
     * updateSpecialThresholds, draws the score panel onto a cached background bitmap, reports the mode to
     * analytics and finally calls checkAchievements. Everything is static, so cells, cellTypes,
     * levelConfigs, fruitPatterns and the other arrays, plus the preference objects, resources, gameView and
     * renderer, must be assigned before the first startLevel call, or it throws a
     * NullPointerException.
     */
    /**
     * 100 in every mode except 6, where it grows as level * 50.
     */
    public static int comboBonus;
    public static int bestRank;
    public static boolean comboPending;
    public static float dragX;
    public static float dragY;
    public static boolean pauseMenuOpen;
    public static boolean hintVisible;
    public static long lastBonusTime;
    public static boolean movesWarning;
    public static int pendingMatches;
    public static int levelScore;
    public static boolean cascading;
    public static int currentCombo;
    public static int bestScore3;
    public static float barMaxWidth;
    public static boolean tutorialShown;
    public static boolean allowHints;
    static long lastSaveTime;
    public static long lastFrameTime;
    public static long lastAnimTime;
    /**
     * Only set in mode 6, as 50 * 1.4^level truncated to int, so it rises about 40% per level.
     */
    public static int panicRate;
    public static boolean popupVisible;
    public static boolean bonusPending2;
    public static int hintType;
    public static boolean exitRequested;
    public static int effectFrame;
    static boolean dropping;
    public static int comboScore;
    public static float scoreMultiplier;
    public static int screenState;
    static int tileValue;
    public static long pausedTime = 0L;
    static int touchX;
    static int touchY;
    public static int displayScore;
    public static int displayTarget;
    public static int timeModeBackground;
    static int levelIndex2;
    public static int lastMatchedFruit;

    // Game modes: 4 classic, 5 gem mania, 6 score panic, 7 time attack, 8 continuous
    static void startLevel(boolean restorePreviousProgress) {
        // Read once; every last*Time field is set from this same value at the end, so all timers
        // start from one instant.
        currentTime = System.currentTimeMillis();
        // score is computed from level before it is incremented two lines below.
        score = 100;
        score += level * 10;
        level += 1;
        barWidth = 0;
        elapsedFrames = 0;
        moveCount = 0;
        gameMode = getGameMode();
        // The time-attack length is in minutes, so 3 gives a 180-second limit.
        timeLimit = GameActivity.getTimeAttackMinutes() * 60;
        frozen = false;
        bonusTotal = 0;
        bonusCounter = 0;
        popupPointsText = "";
        popupMultiplierText = "";
        for (int index = 0; index < 8; ++index)
            collected[index] = 0;
        for (int slot = 0; slot < 5; ++slot) {
            bonusPositions[slot][0] = -1;
            bonusPositions[slot][1] = 0;
            goalCollectTimes[slot] = 0;
        }
        // Continuous mode either starts fresh or, when restorePreviousProgress is set, resumes the
        // level, score and bonus saved in preferences, overwriting the level already incremented
        // above.
        if (gameMode == 8) {
            if (!restorePreviousProgress) {
                // clockStartSeconds here still holds the value set during the previous startLevel call,
                // because the table loop that refreshes it runs further down; the same holds for
                // modes 4 and 5.
                clockSeconds = clockStartSeconds;
                comboBonus = 100;
            } else {
                saveEditor.putInt("Swipedv1.0.0_gameexit", 0);
                level = gameStatePrefs.getInt("Swipedv1.0.0_cn_game" + 0, 1);
                levelStartScore = gameStatePrefs.getInt("Swipedv1.0.0_cn_game" + 1, 0);
                score2 = gameStatePrefs.getInt("Swipedv1.0.0_cn_game" + 2, 0);
                // A restored level above 15 takes the move count of the last table entry.
                if (level <= 15) clockSeconds = levelConfigs[level - 1].originX;
                else clockSeconds = levelConfigs[14].originX;
                comboBonus = 100;
            }
        }
        if (gameMode == 4 || gameMode == 5) {
            clockSeconds = clockStartSeconds;
            comboBonus = 100;
        }
        if (gameMode == 6) {
            clockSeconds = 0;
            // Score panic needs a score rather than moves: at level 1 the goal is 50 and panicRate
            // is 70, and at level 2 the goal is 100 and panicRate is 98.
            comboBonus = level * 50;
            panicRate = (int) (50 * Math.pow(1.4, level));
        }
        if (gameMode == 7) {
            timeModeBackground = GameView.getTimeAttackBgIndex();
            // Time attack always uses level 6, so the table loop below takes its settings from
            // entry index 5.
            level = 6;
            clockSeconds = timeLimit;
            comboBonus = 100;
        }
        pauseMenuOpen = false;
        tilesCleared = 0;
        playPhase = 9;
        boardX = 0;
        boardY = 80;
        pendingMatches = 0;
        comboScore = 0;
        hintType = -1;
        levelScore = 0;
        cascadeCounter = 0;
        levelBonus = 0;
        lastMatchedFruit = -1;
        dragX = 0;
        dragY = 0;
        dropping = false;
        // Per-level counters are folded into the running totals before being cleared, so they must
        // be added up before the resets that follow.
        bestStreak += bombCount;
        bestMoves += cellsCleared;
        bestTime2 += multiplier;
        bestChain += fadeTimer;
        if (currentCombo > bestScore3) bestScore3 = currentCombo;
        bombCount = 0;
        cellsCleared = 0;
        multiplier = 0;
        fadeTimer = 0;
        currentCombo = 0;
        lastChainSize = 0;
        messageIndex = -1;
        swapCells[0][0] = -1;
        swapCells[0][1] = -1;
        swapCells[1][0] = -1;
        swapCells[1][1] = -1;
        selectedRow = -1;
        selectedCol = -1;
        targetRow = -1;
        targetCol = -1;
        barMaxWidth = 100;
        slideAlpha = 80;
        scoreMultiplier = 1;
        if (GameActivity.isSoundOn()) soundEnabled = true;
        else soundEnabled = false;
        if (GameActivity.isMusicOn()) comboReady = true;
        else comboReady = false;
        if (GameActivity.isVibrationOn()) vibrationOn = true;
        else vibrationOn = false;
        if (GameActivity.isHintsOn()) dragCount = 1;
        else dragCount = 0;
        // Restores the remaining bonus counts and clears the used flags for all 15 entries, not
        // just the current one.
        for (int levelNo = 0; levelNo < 15; ++levelNo) {
            levelConfigs[levelNo].currentWidth = levelConfigs[levelNo].width;
            levelConfigs[levelNo].currentHeight = levelConfigs[levelNo].height;
            levelConfigs[levelNo].currentSpeedX = levelConfigs[levelNo].speedX;
            levelConfigs[levelNo].currentSpeedY = levelConfigs[levelNo].speedY;
            levelConfigs[levelNo].isCut = false;
            levelConfigs[levelNo].isFrozen = false;
            levelConfigs[levelNo].isDone = false;
            levelConfigs[levelNo].isVisible = false;
        }
        // Each pass overwrites the settings, so the last pass leaves those of entry level - 1.
        // Past level 15 only targetScore keeps growing, by 1000 per extra level; for example,
        // level 17 gives levelConfigs[14].kind + 2000, while the other settings stay those of
        // entry 14.
        for (int levelNo = 0; levelNo < level; ++levelNo) {
            if (levelNo >= 15) {
                targetScore = levelConfigs[14].kind + ((level - 15) * 1000);
                break;
            }
            targetScore = levelConfigs[levelNo].kind;
            clockStartSeconds = levelConfigs[levelNo].originX;
            fruitKindCount = levelConfigs[levelNo].originY;
            levelIndex = levelConfigs[levelNo].width;
            bonusCount = levelConfigs[levelNo].height;
            bestRank = levelConfigs[levelNo].speedX;
            thresholdStep = levelConfigs[levelNo].speedY;
            levelIndex2 = levelNo;
        }
        // The added 1 keeps the divisor at least 1 when a level has no bonuses; score 120 with
        // bonus counts 1, 1, 0, 0 gives 3 slots and an interval of 40.
        int bonusSlots = levelIndex + bonusCount + bestRank + thresholdStep + 1;
        pointsPerTile = score / bonusSlots;
        tileValue = pointsPerTile;
        for (int index = 0; index < 8; ++index)
            tileTypes[index] = -1;
        // Modes 4, 5 and 8 walk the nine backgrounds forward, so level 10 returns to index 0; mode
        // 7 uses the chosen screen index, set to 3 when it is outside 0..8; any other mode walks
        // them backward, starting at index 8 for level 1.
        if (gameMode == 4 || gameMode == 8 || gameMode == 5) backgroundIndex = (level - 1) % 9 + 0;
        else if (gameMode == 7) {
            if (timeModeBackground < 0 || timeModeBackground > 8) timeModeBackground = 3;
            backgroundIndex = timeModeBackground + 0;
        } else backgroundIndex = (8 - (level - 1) % 9) + 0;
        // Pick distinct fruits for this level from the background's fruit set; the first five get collect goals
        int goalSlot = 0;
        // Draws random picks from the background's first fruitKindCount fruits until it finds one
        // not already chosen. The do-while ends only on such a find, so those entries must hold
        // fruitKindCount distinct ids, and fruitKindCount may not exceed the 8 slots of
        // tileTypes.
        for (int kind = 0; kind < fruitKindCount; ++kind) {
            if (tileTypes[kind] < 0) {
                do {
                    int pick = randomPositive() % fruitKindCount;
                    int fruit = fruitPatterns[backgroundIndex][pick];
                    boolean alreadyUsed = false;
                    for (int index = 0; index < fruitKindCount; ++index)
                        if (tileTypes[index] == fruit) {
                            alreadyUsed = true;
                            break;
                        }
                    if (!alreadyUsed) {
                        tileTypes[kind] = fruit;
                        // Only the first five fruits chosen get a collect goal, with counts taken
                        // from the level entry (capped at index 14); bonusTotal is their sum.
                        if (goalSlot < 5) {
                            int goalLevel = level - 1;
                            if (goalLevel > 14) goalLevel = 14;
                            bonusPositions[goalSlot][0] = tileTypes[kind];
                            bonusPositions[goalSlot][1] = levelConfigs[goalLevel].slots[goalSlot];
                            bonusTotal += bonusPositions[goalSlot][1];
                            ++goalSlot;
                        }
                        break;
                    }
                } while (true);
            }
        }
        effectFrame = 0;
        dragging = false;
        animating2 = false;
        cascading = false;
        animating3 = false;
        canSwipe = true;
        levelComplete = false;
        bombActive = false;
        boardLocked = false;
        bonusPending2 = false;
        deadlineHeld = false;
        boardChanged = false;
        popupVisible = false;
        allowHints = true;
        deadlineHeld = false;
        hintVisible = false;
        comboPending = false;
        isInputEnabled = true;
        endingLevel = false;
        playHalted = false;
        shuffling = false;
        animating = false;
        resolving = false;
        movesWarning = false;
        hintShown = false;
        exitRequested = false;
        tutorialShown = false;
        // Every cell is reset and given a random start delay of 2 to 8 when randomPositive() is
        // non-negative, so cells do not all begin animating at the same frame.
        for (int row = 0; row < 8; ++row) {
            for (int col = 0; col < 8; ++col) {
                cells[row][col].gridSize = 8;
                cells[row][col].rotation = -1;
                cells[row][col].spin = 0;
                cells[row][col].gravity = 0;
                cells[row][col].scale = 0;
                cells[row][col].alpha = 0;
                cells[row][col].frameIndex = 0;
                cells[row][col].hitCount = 0;
                cells[row][col].ready = false;
                int delay = randomPositive() % 7;
                cells[row][col].lifetime = delay + 2;
                cells[row][col].splitting = false;
                cells[row][col].paused = false;
                cells[row][col].launched = false;
                cells[row][col].comboCount = 0;
                cells[row][col].active = false;
                cells[row][col].visible = false;
                cells[row][col].exploding = false;
                cells[row][col].lastUpdate = 0;
                cells[row][col].spawnDelay = 0;
                cells[row][col].frozen = false;
                cells[row][col].hidden = false;
                cells[row][col].lives = 2;
                cellTypes[row][col] = -1;
            }
        }
        // fillBoard runs after the reset and before the positions below are assigned.
        fillBoard();
        for (int row = 0; row < 8; ++row) {
            for (int col = 0; col < 8; ++col) {
                cells[row][col].exploding = true;
                // Cell centres lie on a 40-pixel grid that starts 80 pixels down: row 0, col 0
                // sits at (20, 100) and row 7, col 7 at (300, 380), while every cell starts from
                // the point (160, 240).
                cells[row][col].spin = col * 40 + 20;
                cells[row][col].gravity = row * 40 + 80 + 20;
                cells[row][col].scale = 160;
                cells[row][col].alpha = 240;
                cells[row][col].posX = 160;
                cells[row][col].posY = 240;
                cells[row][col].radius = 1;
                float cellX = cells[row][col].spin;
                float cellY = cells[row][col].gravity;
                float originX = cells[row][col].posX;
                float originY = cells[row][col].posY;
                // distance between the cell's centre and its origin point
                float distance = (float) Math.sqrt((originX - cellX) * (originX - cellX) + (originY - cellY) * (originY - cellY));
                // For row 0, col 0 this is sqrt(140² + 140²), about 198 pixels.
                cells[row][col].touchStartY = distance;
            }
        }
        lastFrameTime = System.currentTimeMillis();
        lastUpdateTime = System.currentTimeMillis();
        lastAnimTime = System.currentTimeMillis();
        if (soundEnabled) GameView.playSound(0);
        paused = true;
        lastSaveTime = currentTime;
        lastSpawnTime = currentTime;
        lastComboTime = currentTime;
        animStartMillis = currentTime;
        hintDelayStart = currentTime;
        lastBonusTime = currentTime;
        lastTickTime = currentTime;
        elapsedFrames = 0;
        if (background == null) {
            // Decoded with bitmapOptions and then stretched to the view's current size, so
            // gameView must already have been measured.
            background = BitmapFactory.decodeResource(resources, backgroundIds[backgroundIndex], bitmapOptions);
            background = Bitmap.createScaledBitmap(background, gameView.getWidth(), gameView.getHeight(), true);
            bitmapReady = true;
        }
        // A Canvas can only draw into a mutable bitmap, so an immutable one is replaced by a
        // mutable RGB_565 copy first.
        if (!background.isMutable())
            background = background.copy(Bitmap.Config.RGB_565, true);
        Canvas canvas = new Canvas(background);
        // Gem mania draws the score tab as one wide strip, while the other modes draw two separate
        // pieces of it.
        if (gameMode == 5) renderer.drawSpriteOn(canvas, R.drawable.sw_scoretab, -2, 0, 320, 87, 0, 0, 0.65f, 1);
        else {
            renderer.drawSpriteOn(canvas, R.drawable.sw_scoretab, -2, 0, 96, 87, 0, 0, 0.19f, 1);
            renderer.drawSpriteOn(canvas, R.drawable.sw_scoretab, 150, 0, 170, 87, 0.66f, 0, 1, 1);
        }
        // The second bitmap is copied only once, after the first panel is drawn, and is kept for
        // all later levels.
        if (backgroundBitmap == null) backgroundBitmap = Bitmap.createBitmap(background);
        updateSpecialThresholds();
        String modeName = "NONE";
        // Time attack reports the time limit in minutes, while every other mode reports the level
        // number.
        if (gameMode != 7) {
            if (gameMode == 4) modeName = "CL";
            else if (gameMode == 8) modeName = "CNT";
            else if (gameMode == 5) modeName = "GM";
            else if (gameMode == 6) modeName = "SP";
            else modeName = "NONE";
            AnalyticsTracker.trackEvent(appContext, "/GameMode" + "-" + modeName, "L-" + String.valueOf(level), "NULL", 1L);
        } else {
            modeName = "TA";
            AnalyticsTracker.trackEvent(appContext, "/GameMode" + "-" + modeName, "Min-" + String.valueOf(timeLimit / 60), "NULL", 1L);
        }
        // Runs after level has been updated, so the checks see the level now being started.
        checkAchievements();
    }

    /**
     * Unlocks achievements through the services object from GameActivity: the master achievements
     * at level 11 and the legend achievements at level 15 for modes 4, 5 and 6, and only the
     * legend at level 15 for continuous mode; time attack unlocks nothing.
     */
    static void checkAchievements() {
        if (gameMode == 4) {
            if (level >= 11) GameActivity.getPlayServices().unlockAchievement(appContext.getString(R.string.ClassicMaster), false, 0);
            if (level >= 15) GameActivity.getPlayServices().unlockAchievement(appContext.getString(R.string.ClassicLegend), false, 0);
        }
        if (gameMode == 5) {
            if (level >= 11) GameActivity.getPlayServices().unlockAchievement(appContext.getString(R.string.GemManiaMaster), false, 0);
            if (level >= 15) GameActivity.getPlayServices().unlockAchievement(appContext.getString(R.string.GemManiaLegend), false, 0);
        }
        if (gameMode == 6) {
            if (level >= 11) GameActivity.getPlayServices().unlockAchievement(appContext.getString(R.string.ScorepanicMaster), false, 0);
            if (level >= 15) GameActivity.getPlayServices().unlockAchievement(appContext.getString(R.string.ScorepanicLegend), false, 0);
        }
        if (gameMode == 8) {
            if (level >= 15) GameActivity.getPlayServices().unlockAchievement(appContext.getString(R.string.continuousLegend), false, 0);
        }
    }

	/*
	 * Holds the game's state in static fields and restores a saved game from SharedPreferences into
	 * it. loadLevel picks a key prefix from the mode and reads numbered integer keys in a fixed order
	 * into counters, the 8x8 cells grid and per-mode goals. It then resets flags and timestamps,
	 * prepares the background bitmap with a scoreboard drawn on it, and calls updateProgressBar and
	 * updateSpecialThresholds. beginDrop snapshots cells into cellsCopy, refills the board and saves.
	 * updateProgressBar turns a mode-specific ratio into a stepped bar width, and redrawIfChanged
	 * repaints the fruit grid onto the background only when the cached sprite indices in cellTypes no
	 * longer match.
	 */
	public static float cursorX;
	public static float cursorY;
	public static long timeOffset;
	public static int comboPoints;
	public static int selRow1;
	public static int selCol1;
	public static int lastRow;
	public static int lastCol;
	public static boolean hudVisible;
	public static boolean bonusActive2;
	public static long lastBonusMillis;
	/**
	 * Grows by pointsPerTile for every new tile refillColumns places.
	 */
	public static int bonusCursor;
	public static int particleCursor;
	/**
	 * Counts how often a landed slot-21 tile has paused the game; once above zero it no longer
	 * does.
	 */
	private static int bonusIndexA;
	private static float progress;
	private static int progressSteps;
	/**
	 * Right edge of the texture region drawn for the progress bar, so the bar shows that fraction
	 * of its image.
	 */
	private static float progressFraction;
	static int lastRow2;
	static int colCursor;
	public static int screenHeight;
	public static int touchedCell;
	static String gameKeyPrefix;

	/**
	 * The cells, cellTypes, tileTypes, collected, goalCollectTimes, swapCells, bonusPositions,
	 * levelConfigs (at least 15 entries) and particles (at least 300) arrays must already be
	 * allocated, and gameStatePrefs, saveEditor, resources, gameView and renderer must be set.
	 * Keys are the prefix plus a number: 0 is the level, 1 to 4 are header values, 5 to 68 are
	 * cell slots, 69 to 132 are cell flags, 133 to 140 are tile types, 141 to 154 are single
	 * counters, and mode 5 adds 155 to 167.
	 */
	static void loadLevel() {
		currentTime = System.currentTimeMillis();
		// For a value other than 4 to 8, gameKeyPrefix keeps whatever it held before.
		gameMode = getGameMode();
		// For example, 2 minutes give 120; in mode 7 this is replaced further down by the
		// restored clockSeconds.
		timeLimit = GameActivity.getTimeAttackMinutes() * 60;

		frozen = false;
		setPaused(false);
		bonusIndexB = 1;
		bonusIndexA = 1;
		gemHintCount = 1;

		popupPointsText = "";
		popupMultiplierText = "";

		for (int i = 0; i < 8; i++) {
			collected[i] = 0;
		}
		for (int i = 0; i < 5; i++) {
			goalCollectTimes[i] = 0L;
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

		gemHintCount = 1;

		// Mode 8 skips the whole restore and keeps the current grid and counters; only the resets
		// after this block apply to it.
		if (gameMode != 8) {
			levelStartScore = gameStatePrefs.getInt(gameKeyPrefix + "1", 0);
			score2 = gameStatePrefs.getInt(gameKeyPrefix + "2", 0);
			livesLeft = gameStatePrefs.getInt(gameKeyPrefix + "3", 0);
			tilesCleared = gameStatePrefs.getInt(gameKeyPrefix + "4", 0);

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
					// If randomPositive returns a non-negative value, the remainder is 0 to 6,
					// so lifetime is 2 to 8.
					int index = randomPositive() % 7;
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
				saveEditor.putInt("Swipedv1.0.0_gameexit", 4);

				clockSeconds = clockStartSeconds;
				comboBonus = 100;
			}
			if (gameMode == 6) {
				saveEditor.putInt("Swipedv1.0.0_gameexit", 6);

				clockSeconds = 0;
				// For example, level 2 gives a comboBonus of 100 and a panicRate of (int)(50
				// * 1.96) = 98.
				comboBonus = level * 50;
				panicRate = (int) (50.0 * Math.pow(1.4, level));
			}
			if (gameMode == 7) {
				saveEditor.putInt("Swipedv1.0.0_gameexit", 7);
				level = 6;
				clockSeconds = timeLimit;
				comboBonus = 100;
			}
			if (gameMode == 5) {
				saveEditor.putInt("Swipedv1.0.0_gameexit", 5);

				clockSeconds = clockStartSeconds;
				comboBonus = 100;
			}

			// The exit-mode entry written above is committed here, before any further keys are
			// read.
			saveEditor.commit();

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
			bestScore3 = gameStatePrefs.getInt(gameKeyPrefix + index, 0);
			index++;
			bestScore = gameStatePrefs.getInt(gameKeyPrefix + index, 0);
			index++;
			clockSeconds = gameStatePrefs.getInt(gameKeyPrefix + index, 0);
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
		playPhase = 9;
		boardX = 0;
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
		lastChainSize = 0;
		messageIndex = -1;
		swapCells[0][0] = -1;
		swapCells[0][1] = -1;
		swapCells[1][0] = -1;
		swapCells[1][1] = -1;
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
		// In mode 7 timeLimit becomes the restored clockSeconds, so (timeLimit - clockSeconds) is
		// 0 and the progress bar starts empty.
		clockStartSeconds = clockSeconds;
		if (gameMode == 7) {
			timeLimit = clockSeconds;
		}
		int i_LevelNber;

		// Levels 1 to 15 map to config rows 0 to 14, and any level above 15 reuses row 14.
		if (level < 16) {
			i_LevelNber = level - 1;
		} else {
			i_LevelNber = 14;
		}

		targetScore = levelConfigs[i_LevelNber].kind;
		fruitKindCount = levelConfigs[i_LevelNber].originY;

		levelIndex = levelConfigs[i_LevelNber].width;
		bonusCount = levelConfigs[i_LevelNber].height;
		bestRank = levelConfigs[i_LevelNber].speedX;
		thresholdStep = levelConfigs[i_LevelNber].speedY;

		levelIndex2 = i_LevelNber;

		// The +1 keeps the divisor at least 1 when the four values are non-negative. For example,
		// score 120 with values 3, 3, 2 and 2 gives 120 / 11 = 10 points per tile.
		int level4 = (levelIndex + bonusCount + bestRank + thresholdStep + 1);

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
		deadlineHeld = false;
		boardChanged = false;
		clearing = false;
		hudVisible = true;
		bonusActive2 = false;
		dragging = false;
		comboPending = false;
		isInputEnabled = true;
		endingLevel = false;
		playHalted = false;
		exitShown = false;
		animating = false;
		resolving = false;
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
		hintDelayStart = currentTime;

		elapsedFrames = 0;
		moveCount = 0;

		// The resource is decoded and scaled to the view size only when no background exists yet;
		// later calls reuse the existing bitmap.
		if (background == null) {

			background = BitmapFactory.decodeResource(resources,
					backgroundIds[backgroundIndex], bitmapOptions);

			final int width = gameView.getWidth();
			final int height = gameView.getHeight();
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
		updateSpecialThresholds();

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
	 * modes 4 and 8 use (score2 - levelStartScore) / targetScore, mode 5 uses bonusCounter / bonusTotal,
	 * and the rest use tilesCleared / score. The result is capped at 100. A zero divisor gives an
	 * infinity, which clamps to 100, or NaN, which casts to 0 steps.
	 */
	static void updateProgressBar() {
		if (gameMode == 7) {
			progress = (timeLimit - clockSeconds);
			progress = progress / (float) timeLimit;
		} else if (gameMode == 4 || gameMode == 8) {
			progress = score2 - levelStartScore;
			progress = progress / (float) targetScore;
		} else if (gameMode == 5) {
			progress = bonusCounter;
			progress = progress / (float) bonusTotal;
		} else {

			progress = tilesCleared;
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
				// This is the still-board case: no animation or pause flags, livesLeft above 0,
				// and a cell shown normally. The slot is used if it is non-negative, otherwise
				// hitCount if it lies in 0 to 14.
				if (paused == false && animating == false
						&& resolving == false && animating2 == false
						&& cells[i][j].hidden == false
						&& cells[i][j].collected == false
						&& cells[i][j].exploding == false
						&& cells[i][j].splitting == false
						&& cells[i][j].slot != 21 && cells[i][j].slot != 15
						&& livesLeft > 0) {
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
						&& resolving == false && animating2 == true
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

			// The grid origin is boardX across and boardY down (80 after loadLevel). Cells are
			// 40 pixels apart, and each sprite is drawn 38 pixels wide at a 1-pixel offset.
			int cy = boardY;
			int cx = boardX;
			// redraw the fruit grid
			for (int i = 0; i < 8; i++) {
				cx = boardX;
				for (int j = 0; j < 8; j++) {
					int ii = -1;
					if (paused == false && animating == false
							&& resolving == false && animating2 == false
							&& cells[i][j].hidden == false
							&& cells[i][j].collected == false
							&& cells[i][j].exploding == false
							&& cells[i][j].splitting == false
							&& cells[i][j].slot != 21 && cells[i][j].slot != 15
							&& livesLeft > 0) {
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
							&& resolving == false && animating2 == true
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


    /*
     * Holds the game's shared state in static fields and draws one frame of the current screen from
     * it. renderFrame picks the screen by gameState: 0 is the play board (a fading loading screen
     * until bitmapReady is set), 1 is pause or settings, and 2 and 3 are the result tally. The play
     * frame runs the board animations in a fixed order: cell animation, then one of drop, shake or
     * fall, then bombs and tiles, then overlays. fillBoard fills the board with weighted random tile
     * types, and updateTimers turns currentTime into countdowns and score drain. Every method reads
     * currentTime and animStartTime, which are never written here.
     */
    public static int bonusX;
    public static int bonusY;
    public static int bonusWidth;
    public static int bonusHeight;
    public static long lastTimerUpdate;
    public static float titleX;
    public static int bonusLevel;
    /**
     * Mode for animateShake: 1 shrinks the overlays, 2 grows them, 0 leaves their size alone. A
     * committed swipe sets it to 1.
     */
    public static int bonusRemaining;
    public static float titleY;
    static int[] tileCounts = new int[9];
    static int colOffset;
    static int rowOffset;
    public static int swipeStart;
    public static int swipeEnd;
    static int[][] patternTable;
    private static int clearColor;
    private static boolean timerResetPending;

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
                    if (!paused && !animating && !resolving && !animating3) {
                        drawSelection();
                    }
                    // Mode 5 shows five bonus icons 39 px apart in the top bar, at x = 124, 163,
                    // 202, 241 and 280.
                    if (gameMode == 5) {
                        for (int bonusIndex = 0; bonusIndex < 5; bonusIndex++) {
                            if (bonusPositions[bonusIndex][1] > 0 && bonusPositions[bonusIndex][0] >= 0) {
                                float animTime = (currentTime - goalCollectTimes[bonusIndex]);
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
                                    goalCollectTimes[bonusIndex] = 0;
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
                    // animating3, otherwise shake while cellSize is positive, otherwise fall.
                    if (!paused && !animating && !resolving) {
                        if (animating2 && !animating3) {
                            updateDropping();
                        } else if (animating3 && cellSize > 0) {
                            animateShake();
                        } else if (animating3 && cellSize == 0) {
                            animateVanishing();
                        }

                        // resolving is read again here, not taken from the outer check, so any
                        // change made during the phase update takes effect in this same frame.
                        if (!resolving) {
                            animateBombs();
                            drawCountdownCells();
                        }
                    }

                    // The bar is barWidth px wide at (72, 411) and shows the left progressFraction
                    // of the image.
                    renderer.drawSprite(R.drawable.pbar_diamond, 72, 411, barWidth, 11, 0, 0, progressFraction, 1);
                    if (bombActive) {
                        animateBombBlast();
                    }
                    // While the level is ending, the light sweep is drawn before drawCollectEffect runs
                    // each frame.
                    if (endingLevel) {
                        drawLightning();
                        drawCollectEffect();
                    }
                    // animateBoardIntro runs only in paused mode with no other animation, and it clears
                    // paused once every exploding cell has settled.
                    if (paused && !animating && !resolving && !animating3) {
                        animateBoardIntro();
                    }

                    if (hintOverlayShown) {
                        drawHint();
                    }

                    drawScorePopup();
                    drawMessage();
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
                resolving = true;
                playHalted = true;
                drawPauseAndResult();
                break;
            case 3:
                drawPauseAndResult();
                break;

        }
    }

    /**
     * Draws popupPointsText in 30 pt with popupMultiplierText 20 px below it in 16 pt, moving both upward
     * while titleY is above bonusLevel.
     */
    static void drawScorePopup() {
        if (popupPointsText.length() > 0) {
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
                    titleX += 12 * popupPointsText.length();
                }
                if (titleX + (12 * popupPointsText.length()) > 320) {
                    titleX = 320 - (12 * popupPointsText.length());
                }
                renderer.drawAlignedText(popupPointsText, (int) titleX, (int) (titleY + 20), 30, clearColor, GameView.fontLiberation, Paint.Align.CENTER);

                renderer.drawAlignedText(popupMultiplierText, (int) titleX, (int) (titleY + 20) + 20, 16, clearColor, GameView.fontLiberation, Paint.Align.CENTER);
            }
        }

    }

    /**
     * Fills the board with tile types drawn by the current level's spawn weights,
     * levelConfigs[levelIndex2].extraSlots, taken as percentages against a roll of 0 to 99.
     */
    static void fillBoard() {
        // Cleared at the start; nothing in this method sets it back to true.
        boardFilled = false;
        for (int col = 0; col < 8; col++) {
            for (int row = 0; row < 8; row++) {
                // weighted pick of a tile type from the level's spawn table
                int randomValue = randomPositive() % 100;
                // Cumulative walk over the weights: with weights 30, 30, 40 and a roll of 45, cum
                // is 30 (not above 45) and then 60, so i = 1 and the cell gets tileTypes[1].
                int cum = 0;
                int i;
                for (i = 0; i < 8; i++) {
                    cum += levelConfigs[levelIndex2].extraSlots[i];
                    if (cum > randomValue) {
                        break;
                    }
                }
                cells[col][row].slot = tileTypes[i];
                // scale and alpha serve as the cell's target x and y in animateBoardIntro; here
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
                        int rand = randomPositive() % 100;
                        int count = 0;
                        int i;
                        for (i = 0; i < 8; i++) {
                            count += levelConfigs[levelIndex2].extraSlots[i];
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
                        int rand = randomPositive() % 100;
                        int count = 0;
                        int i;
                        for (i = 0; i < 8; i++) {
                            count += levelConfigs[levelIndex2].extraSlots[i];
                            if (count > rand) {
                                break;
                            }
                        }
                        cells[z][row].slot = tileTypes[i];
                    }
                }
            }
        }
        // Final pass resets every cell's scale and alpha targets; the tiles drawn above stay.
        for (int col = 0; col < 8; col++) {
            for (int row = 0; row < 8; row++) {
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
    static void animateBoardIntro() {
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
            if (particles[i].ready) {
                particles[i].ready = false;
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
                    int lifetime = randomPositive() % 7;
                    cells[col][row].lifetime = lifetime + 2;
                    cells[col][row].splitting = false;
                    cells[col][row].spin = 0;
                    cells[col][row].gravity = 0;
                    cells[col][row].scale = row * 40;
                    cells[col][row].alpha = col * 40 + 80;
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
            // Modes 4, 6 and 7 save the game here; mode 8 also saves and then zeroes clockSeconds.
            if (gameMode == 4 || gameMode == 7 || gameMode == 6) {
                saveGame();
            } else if (gameMode == 8) {
                saveGame();
                clockSeconds = 0;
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

            // GameActivity.pauseSettingsOpen chooses between the pause page and the settings page;
            // isPaused picks which half of the label image is shown.
            if (GameActivity.pauseSettingsOpen == false) {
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

            resumePending = false;
            if (background != null) {
                background.recycle();
                background = null;
            }
            if (backgroundBitmap != null) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }
            bitmapReady = false;
            if (livesLeft >= 1) {
                tilesCleared = 0;
                renderer.drawSprite(R.drawable.selectbg_text, 113, -1, 128, 32, 0, 0.5f, 1, 0.625f);

                if (gameMode == 4 || gameMode == 8 || gameMode == 5) {
                    // Seconds since animStartTime; because it is total time, each frame's drain
                    // grows as the tally runs.
                    float scoreAnim = (currentTime - animStartTime) / 1000.0f;
                    if (levelScore > 0) {
                        text += "Level Score";
                    }
                    if (clockSeconds > 0) {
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
                        // Point rate index is level - 1 capped at 14: level 20 uses levelConfigs[14].
                        // With kind 5 and 2 s elapsed, levelScore drops by 10 that frame,
                        // truncated to int.
                        int pointValue = level - 1;
                        if (pointValue > 14) {
                            pointValue = 14;
                        }
                        levelScore -= levelConfigs[pointValue].kind * scoreAnim;
                        if (soundEnabled) {
                            GameView.playSound(16);
                        }
                    } else {
                        levelScore = 0;
                    }
                    // Remaining time drains only once levelScore is used up, and levelBonus drains
                    // 100 times as fast, floored at 0.
                    if (clockSeconds > 0) {
                        text += "\n" + clockSeconds;
                        if (levelScore <= 0) {
                            clockSeconds -= cascadeCounter * scoreAnim;
                            levelBonus -= cascadeCounter * scoreAnim * 100;
                            if (levelBonus < 0) {
                                levelBonus = 0;
                            }
                            if (soundEnabled) {
                                GameView.playSound(16);
                            }
                        }
                    } else {
                        if (levelScore <= 0 && clockSeconds <= 0) {
                            clockSeconds = 0;
                            levelBonus = 0;
                        }
                    }
                    text += "\n" + lastChainSize;
                    text += "\n" + bombCount;
                    text += "\n" + cellsCleared;
                    renderer.drawMultilineText(text, 200, 200, 14, color, GameView.fontKarla, 0, 5);
                    // The shown total is score2 - levelScore - levelBonus, so it climbs as the
                    // tallies drain; the font changes once both reach zero. Text is centred at 155
                    // px with 15 px per character: "1234" starts at x = 125.
                    if (levelScore == 0 && clockSeconds == 0) {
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
                    text += "\n" + lastChainSize;
                    text += "\n" + bombCount;
                    text += "\n" + cellsCleared;
                    renderer.drawMultilineText(text, 200, 200, 14, color, GameView.fontKarla, 0, 5);
                }
            }
            // This branch sends a message to the activity's handler on every frame it is drawn,
            // except in mode 8, reusing messageData with "decide" = "game" and "hzText" =
            // cachedKey.
            if (livesLeft <= 0) {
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
                if (dropping) {
                    if (GameActivity.scoreSubmitted == false) {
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
        if (deadlineHeld) {
            endTime = currentTime + clockSeconds * 1000;
            if (gameMode == 6) {
                lastSpawnTime = currentTime - clockSeconds * 1000;
            }
            lastSpawnTime = currentTime - (elapsedFrames * 1000);
            lastComboTime = currentTime;
        }
        // The pending reset is consumed only in modes 4, 5 and 8; in other modes the flag stays
        // set.
        if (timerResetPending) {
            if (gameMode == 4 || gameMode == 8 || gameMode == 5) {
                endTime = currentTime + clockSeconds * 1000;
                timerResetPending = false;
            }
        }
        if (isInputEnabled) {
            if (gameMode == 4 || gameMode == 8 || gameMode == 5) {
                // Remaining whole seconds: 4500 ms left gives 4.
                clockSeconds = (int) (endTime - currentTime) / 1000;
            }
        }

        if (gameMode == 6) {
            // Elapsed whole seconds since lastSpawnTime, capped at 999.
            clockSeconds = (int) (currentTime - lastSpawnTime) / 1000;
            if (clockSeconds > 999) {
                clockSeconds = 999;
            }
            int scale = 0;
            // score drains once per second
            if (currentTime - lastComboTime > 1000) {
                scale = (int) (lastComboTime - currentTime) / 1000;
                lastComboTime = currentTime;
            }
            score2 += scale * panicRate;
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
            clockSeconds = (int) (endTime - currentTime) / 1000;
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

	/*
	 * Runs an 8x8 board of 40-pixel cells. It turns touch points into a swipe trail of same-type
	 * tiles, draws the selection and the tile shrink and pulse animations, and refills emptied cells
	 * with tiles that drop in from above. All state is static and shared. handleTouch and selectCell
	 * build hintPositions and selectedCount, which drawSelection reads. refillColumns fills cellsCopy
	 * and marks its new tiles as moving. updateDropping then moves them each frame until every one has
	 * landed, and calls syncBoards to copy cellsCopy into cells and start bonuses. The busy flags
	 * checked in handleTouch make touches do nothing while any of these phases runs.
	 */
	// Touch selection on the board, the selection and tile animations, and the
	// refilling of the board columns with new tiles.
	public static boolean bonusTileSpawned;
	public static int dragIndex;
	public static int trailTileType; // actual type of tiles getting stroked/picked up
	public static int focusRow;
	public static int focusCol;
	static int[] tileValues;

	/**
	 * Called for each touch point. It first commits a swipe that ended, then maps the point to a
	 * cell and either starts a new trail or tries to extend the current one through selectCell.
	 */
	static void handleTouch(Point point) {
		if (paused == true ||
				animating == true ||
				resolving == true ||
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
		if (GameView.touchEnded == true) {
			// A trail of one cell is dropped without being committed.
			if (selectedCount > 1) {
				if (specialInTrail) {
					// With a special tile in the trail, the swipe commits only if it holds more
					// cells than that tile's lives. For example, lives 3 needs at least 4 cells;
					// with 3 the chain flag is just cleared.
					if (selectedCount > cells[specialRow][specialCol].lives)
					{
						bonusRemaining = 1;
						commitSelection();
					}
					else
						specialInTrail = false;
				} else {
					bonusRemaining = 1;
					commitSelection();
				}
			}
			GameView.touchEnded = false;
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

		// A new touch starts a trail. The first cell's tile type is stored in trailTileType, and
		// every later cell must match it.
		if (GameView.touching == true) {
			selectedCount = 0;

			// Reset selection cells
			for (int i = 0; i < 70; i++) {
				hintPositions[i][0] = -1;
				hintPositions[i][1] = -1;
			}
			trailTileType = cells[selRow][selCol].slot;

			GameView.touching = false;
			hintPositions[0][0] = selRow;
			hintPositions[0][1] = selCol;
			cursorRow = selRow;
			cursorCol = selCol;
			selectedCount++;

			if (soundEnabled && playPhase != 10)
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
				GameView.touchEnded = true;
				return;
			}

			if (contactFlag == 0)
				return;

			// A trail that started on a special tile (21 or 15) is never extended.
			if (trailTileType == 21 || trailTileType == 15)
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

			// When selectCell refused without adding the cell (the cursor has not moved), and the
			// swipe is still live with the finger at least 45 pixels from the cursor centre, the
			// neighbour test is repeated and selectCell is called a second time with the same cell.
			if (GameView.touchEnded == true || cursorRow != curRow || cursorCol != curCol
					|| (GeometryUtils.distance(interiorPX, interiorPY, touchX, boardY + touchY) < 45))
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
	 * tile type matches trailTileType, or when the cell is a special tile (15 or 21), which also
	 * sets specialInTrail and specialRow/Y. Returns true while the trail may continue. It returns
	 * false when the cell fits neither case, or when adding it brought the trail to the chain's
	 * limit.
	 */
	static boolean selectCell(int selRow, int selCol) {
		if (cells[selRow][selCol].slot == trailTileType
				&& !GameView.touchEnded) {
			hintPositions[selectedCount][0] = selRow;
			hintPositions[selectedCount][1] = selCol;

			if (soundEnabled && playPhase != 10)
				GameView.playSound(14);

			selectedCount++;
			cursorRow = selRow;
			cursorCol = selCol;

			// For example, with a special tile of lives 3, the matching cell that makes
			// selectedCount 4 is still added, but false is returned.
			if (specialInTrail
					&& selectedCount == cells[specialRow][specialCol].lives + 1) {
				return false;
			}
		} else if (cells[selRow][selCol].slot == 15
				|| cells[selRow][selCol].slot == 21) {

			specialInTrail = true;
			specialRow = selRow;
			specialCol = selCol;
			// A special tile reached after at least lives + 1 cells is added and ends the trail
			// with false. For example, after 4 cells a tile with lives 3 does this; with fewer
			// cells it is added and true is returned.
			if (selectedCount >= cells[selRow][selCol].lives + 1) {
				hintPositions[selectedCount][0] = selRow;
				hintPositions[selectedCount][1] = selCol;
				selectedCount++;

				cursorRow = selRow;
				cursorCol = selCol;

				if (soundEnabled && playPhase != 10)
					GameView.playSound(14);

				return false;
			}

			hintPositions[selectedCount][0] = selRow;
			hintPositions[selectedCount][1] = selCol;

			selectedCount++;
			cursorRow = selRow;
			cursorCol = selCol;

			if (soundEnabled && playPhase != 10)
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
						renderer.drawSpriteFiltered(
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
	static void animateVanishing() {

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
						renderer.drawSpriteFiltered(
								spriteIds[cells[j][i].slot], // 38 is general tile
																	// size, with some adj to show drop shadow
								cells[j][i].scale + 1, cells[j][i].alpha + 1, 38,
								38, frameFraction, 0, nextFrameFraction, 1, false);

						if (cells[j][i].hitCount >= 0 && cells[j][i].hitCount < 15)
							renderer.drawSpriteFiltered(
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

							renderer.drawSpriteFiltered(
									spriteIds[cells[j][i].slot],
									cells[j][i].scale + 1, cells[j][i].alpha + 1, 38,
									38, 0.0f, 0.0f, 0.125f, 1.0f, false);
						} else {

							renderer.drawSpriteFiltered(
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
							// boardX adds 40 pixels per row, so tiles placed higher start
							// faster. For example, alpha -40 with boardX 2 gives ratio 10 and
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
					&& !resolving) {
				setPaused(true);
				specialKind = 1;
				bonusIndexA += 1;
			}

			if (special == 15 && gemHintCount <= 0
					&& !paused && !animating
					&& !resolving) {
				setPaused(true);
				specialKind = 2;
				gemHintCount += 1;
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
						int r = randomPositive() % 100;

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

					dragIndex = tilesCleared;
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


		int percent = (randomPositive() % 999
				+ randomPositive() % 456 + randomPositive() % 379) % 100;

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
						cellsCopy[y2][x2].lives = (randomPositive() % (maxpts - minpts + 1))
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
					cellsCopy[y2][x2].lives = (randomPositive() % (maxpts - minpts + 1))
							+ minpts;
				}
			}
		}

		return;
	}

	/**
	 * Makes the refilled board active. Cell states come over from cellsCopy, positions reset to
	 * the grid, and cells not ready get rotation -1 while ready ones start a 4-frame animation.
	 * Then, unless hintShown is set, it records the best combo and starts a bonus by lastChainSize.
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

			if (lastChainSize > currentCombo) {
				currentCombo = lastChainSize;
			}

			// The ranges meet at 15: a score of 15 calls both showMessage(3) and showMessage(4).
			if (lastChainSize >= 6 && lastChainSize <= 9)
				showMessage(0);

			if (lastChainSize >= 10 && lastChainSize <= 11)
				showMessage(1);

			if (lastChainSize >= 12 && lastChainSize <= 13)
				showMessage(2);

			if (lastChainSize >= 14 && lastChainSize <= 15)
				showMessage(3);

			if (lastChainSize >= 15)
				showMessage(4);

		}
	}


	/*
	 * Holds the whole match state in static fields and drives the 8x8 fruit board. When a selection is
	 * committed, its cells are cleared, scored and counted toward the bonus targets, and the remaining
	 * cells get fall targets. Cells sit on a 40-pixel grid whose top row is at y=80, so cell (row,
	 * col) has its home at (col*40, row*40+80). While specialInTrail is set, the commit goes through
	 * activateCell instead, which for a gem (slot 15) or bomb (slot 21) launches a row-and-column or
	 * 3x3 fly-out that animateBombBlast animates frame by frame before calling dropCells again. Points
	 * accumulate in score2, and animateCells ends the level and reports the score for the current
	 * mode.
	 */
	public static float centerX;
	public static float centerY;
	static float lightningX;
	static float lightningY;
	static float lightningLength;
	static float collectFrame;
	static float lightningFrame;
	static int timer;
	static int bonusTimer;
	public static long endTime2;
	/**
	 * Set once dragStep reaches 7, so the sprite pauses while the launched cells fly; cleared
	 * again when no such cell is left.
	 */
	public static boolean bounceDone;
	static boolean lightningActive;
	private static boolean cellsMoving;
	/**
	 * Holds System.currentTimeMillis()/1000, in whole seconds, and is shared by every bomb cell in
	 * animateBombs.
	 */
	public static long lastRewardMillis;
	static boolean lightningGrowing;
	/**
	 * Latch for the shared bomb hold in animateBombs: when true, the next bomb to reach frame 6
	 * starts a new one-second wait.
	 */
	public static boolean canDrop;
	
	/**
	 * Set by gem and bomb activation; animateBombBlast plays sound 2 and clears it only when soundEnabled
	 * and comboReady are both true, so otherwise it stays pending.
	 */
	public static boolean pendingSound;
	
	
	/**
	 * Puts every cell's home at its grid position; for example, row 2, col 3 gets scale 120 and
	 * alpha 160. All 64 cells must exist.
	 */
	static void resetPositions(){
		//resets board cell positions
		lastSpawnTime = currentTime;
		for(int row=0;row<8;row++){
			for(int col=0;col<8;col++){
				cells[row][col].scale = col * 40;
				cells[row][col].alpha = row * 40 + 80;
			}
		}
		
	}

	/**
	 * Returns false as soon as a selected position has a negative row or column, after the earlier
	 * ones are already cleared. On the normal path each selected cell keeps its type in hitCount,
	 * is marked empty with slot -1, and then the chain is scored and the board set to fall. With
	 * specialInTrail set, it delegates to activateCell using the saved origin, read as row and
	 * column, and clears the flag.
	 */
	static boolean commitSelection() {
		//clears the selected cells, updates the collected counts and scores the selection
		int prevOriginX = specialRow;
		int prevOriginY = specialCol;
		specialRow = 0;
		specialCol=0;
		if(!specialInTrail){
			int newSlot = -1;// type of the last cleared cell
			for(int n = 0; n < selectedCount; n++) {
				int checkRow = hintPositions[n][0];
				int checkCol = hintPositions[n][1];
				if(checkRow < 0 || checkCol < 0) {
					return false;
				}
				int currentSlot = cells[checkRow][checkCol].slot;
				newSlot = currentSlot;
				cells[checkRow][checkCol].hitCount = cells[checkRow][checkCol].slot;
				cells[checkRow][checkCol].slot = -1;
				tilesCleared++;	
			}
			
			
			// Records the pixel position of the last selected cell; for example, row 3, col 2
			// gives titleX 80, titleY 200 and bonusLevel 160.
			titleX = hintPositions[selectedCount - 1][1] * 40;
			titleY = hintPositions[selectedCount - 1][0] * 40 + 80;
			bonusLevel=(int)(titleY-40);
			lastChainSize = selectedCount;
			if(newSlot != -1) {
				// the bonus targets are only checked for the first matching tile type
				int startIndex = 0;
				// Every tile type matching the cleared type gets the full selectedCount; a target
				// adds to bonusCounter while the collected count is below its required count plus
				// 5.
				for(int m = 0; m < 8; m++) {
					if(newSlot == tileTypes[m]){
						collected[m] += selectedCount;
										for(;startIndex<5;startIndex++){
											if(newSlot==bonusPositions[startIndex][0] && bonusPositions[startIndex][1]>0 && collected[m]<bonusPositions[startIndex][1]+5){
												bonusCounter+=selectedCount;
											}
										}
						
					}
				}
				// Stamps every bonus target of this type, including ones already met.
				for(int n = 0; n < 5; n++) {
					if(newSlot == bonusPositions[n][0]) {
						goalCollectTimes[n] = currentTime;
					}
				}
			}
			
			// Scoring comes first, then dropCells sets fall targets, then beginDrop runs;
			// dropCells needs the slots already set to -1 above.
			addComboScore(selectedCount);
			dropCells();
			beginDrop();
		}else{
			lastChainSize = selectedCount;
			activateCell(cells[prevOriginX][prevOriginY].slot,prevOriginX,prevOriginY);
			specialInTrail=false;
		}
		return true;
	}
	
	/**
	 * Only cells with a type from 0 to 14 record newSlot and hitCount, while every cleared cell
	 * adds to basePoints and lastChainSize. Expects the selection in hitPositions-style pairs in
	 * hintPositions[0..selectedCount) and returns at the first negative entry, after the earlier
	 * ones are cleared.
	 */
	static void activateCell(int type, int startRow, int startCol){
		//clears the selected cells and triggers the gem or bomb at (startRow, startCol)
		int newSlot=-1;
		int basePoints=0;
		int activeCount=0;
		for(int n = 0; n < selectedCount; n++) {
			int checkRow = hintPositions[n][0];
			int checkCol = hintPositions[n][1];
			if(checkRow < 0 || checkCol < 0) {
				return;
			}
			// Selected cells in the gem's row or column are left alone here because the sweep
			// below sends that whole row and column flying.
			if(cells[startRow][startCol].slot==15 &&(checkRow==startRow || checkCol==startCol)){//gem rotation
				//no hit count
				
			}else {
				boolean ignore=false;
				if(cells[startRow][startCol].slot==21){//skip the tiles around the bomb
					// The 3x3 block around the bomb is skipped for the same reason: the blast
					// below launches it.
					for(int sr = startRow - 1; sr <= startRow + 1; sr++) {
						for(int sc = startCol- 1; sc <= startCol + 1; sc++) {
							if(checkRow==sr && checkCol==sc){
								ignore=true;
							}
						}
					}
					
				}
				
				if(ignore==true){
					continue;
				}
				if(cells[checkRow][checkCol].slot>=0 && cells[checkRow][checkCol].slot < 15) {
					newSlot = cells[checkRow][checkCol].slot;
					cells[checkRow][checkCol].hitCount = cells[checkRow][checkCol].slot;					
				}	
				cells[checkRow][checkCol].slot = -1;
				tilesCleared++;
				// activeCount becomes selectedCount once any cell is cleared, and stays 0 if every
				// selected cell was skipped.
				activeCount=selectedCount;
				basePoints++;
				lastChainSize++;
			}
		}
		if(newSlot != -1) {
			// the bonus targets are only checked for the first matching tile type
			int startIndex = 0;
			for(int m = 0; m < 8; m++) {
				if(newSlot == tileTypes[m]){
					// Adds basePoints, the cells actually cleared here, to collected, while
					// bonusCounter still grows by the whole selectedCount.
					collected[m] += basePoints;
									for(;startIndex<5;startIndex++){
										if(newSlot==bonusPositions[startIndex][0] && bonusPositions[startIndex][1]>0 && collected[m]<bonusPositions[startIndex][1]+5){
											bonusCounter+=selectedCount;
										}
									}
					
				}
			}
		}
		boolean gem=false;
		if(type==15){//gem rotation implementation(orthogonal)
			// The effect is centred on the gem's pixel position and the frame clock restarts; for
			// example, a gem at row 2, col 5 gives centerX 200 and centerY 160.
			dragStep = 0;
			centerX = startCol * 40;
			centerY = startRow * 40 + 80;
			titleX=centerX;
			titleY=centerY;
			bonusLevel=(int)(titleY-40);
			lightningGrowing=true;
			lightningX=centerX;
			lightningY=centerY;
			pendingSound=true;
			lightningLength=0;
			collectFrame=0;
			lightningFrame=0;
			endingLevel=true;
			endTime2=currentTime;
			if(cells[startRow][startCol].slot>=0 && cells[startRow][startCol].slot<15) {
				cells[startRow][startCol].hitCount = cells[startRow][startCol].slot;
				
			}
			cells[startRow][startCol].slot = -1;
			cellsCleared++;
			int destinationX=0;
			int destinationY=0;

			if(endingLevel==true){
				//send the cells of the row and the column flying out from the gem
				for(int i=0;i<16;i++){
					// The first 8 passes walk the gem's row and the next 8 its column, so the gem
					// cell is visited twice and counted twice in tilesCleared and lastChainSize.
					if(i<8){
						destinationX = i;
						destinationY =startRow;
					}else{
						destinationX =startCol;
						destinationY=i-8;
					}
					// The target is 15 pixels past the gem's corner; the position restarts at home
					// so touchStartY matches the path the animation measures against.
					cells[destinationY][destinationX].spin = centerX + 15;
					cells[destinationY][destinationX].gravity = centerY +15;
					lightningActive = true;
					cells[destinationY][destinationX].active=false;
					cells[destinationY][destinationX].ready=false;
					cells[destinationY][destinationX].exploding=true;
					cells[destinationY][destinationX].hidden=false;
					cells[destinationY][destinationX].scale = (destinationX) * 40;
					cells[destinationY][destinationX].alpha = (destinationY) * 40 + 80;
					
					cells[destinationY][destinationX].posX = (destinationX) * 40;
					cells[destinationY][destinationX].posY =(destinationY) * 40 + 80;
					
					float x1 = cells[destinationY][destinationX].spin;
					float y1 = cells[destinationY][destinationX].gravity;
					float x2 = cells[destinationY][destinationX].posX;
					float y2 = cells[destinationY][destinationX].posY;
					float dis = (float)Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
					cells[destinationY][destinationX].touchStartY = dis;	
					tilesCleared++;
					lastChainSize++;
					
				}
			}			
			gem=true;
			// activeCount, not basePoints, sets the chain size for the gem score.
			addSpecialTileScore(activeCount,15);
		}
		
		if(type==21 && gem==false){//bomb implementation
			cells[startRow][startCol].hitCount = cells[startRow][startCol].slot;
			cells[startRow][startCol].slot = -1;
			cells[startRow][startCol].targetIndex=0;
			dragStep = 0;
			centerX = startCol * 40;
			centerY = startRow * 40 + 80;
			bombCount++;
			titleX=centerX;
			titleY=centerY;
			bonusLevel=(int)(titleY-40);
			lastBombTime=System.currentTimeMillis();
			bombStartTime=System.currentTimeMillis();
			// Only in-bounds neighbours are launched, so a corner bomb launches 4 cells and an
			// inner one 9; each flies toward a point 20 pixels past the bomb's corner.
			for(int sr = startRow - 1; sr <= startRow + 1; sr++) {
				for(int sc = startCol - 1; sc <= startCol + 1; sc++) {
					if(sr < 0 || sr > 7 || sc < 0 || sc > 7) {
						continue;
					}								
					cells[sr][sc].active=false;
					cells[sr][sc].ready=false;
					cells[sr][sc].exploding=true;
					cells[sr][sc].hidden=false;
					cells[sr][sc].scale = (sc) * 40;
					cells[sr][sc].alpha = (sr) * 40 + 80;
					
					cells[sr][sc].posX = (sc) * 40;
					cells[sr][sc].posY =(sr) * 40 + 80;
					cells[sr][sc].spin = centerX + 20;
					cells[sr][sc].gravity = centerY +20;
					float x1 = cells[sr][sc].spin;
					float y1 = cells[sr][sc].gravity;
					float x2 = cells[sr][sc].posX;
					float y2 = cells[sr][sc].posY;
					float dis = (float)Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
					cells[sr][sc].touchStartY = dis;	
					tilesCleared++;
					lastChainSize++;
				}
			}
			bombActive=true;	
			pendingSound=true;
			addSpecialTileScore(activeCount,21);
		}
	}
		
	
	static void dropCells() {
		//sets the fall target of each remaining cell below the gaps in its column
		for(int col = 0; col < 8; col++) {
			// gap counts the empty cells below, scanning bottom-up. With rows 7 and 5 empty, the
			// cell at row 6 targets row 7 (y 360) and the one at row 4 targets row 6 (y 320). Only
			// targets are set; slots stay where they are.
			int gap = 0;
			for(int row = 7; row >=0; row--) {
				if(cells[row][col].slot < 0) {
					gap++;
				} else {
					cells[row][col].spin = (col*40);
					cells[row][col].gravity = ((row + gap) * 40 + 80);
					cells[row][col].bombHit=true;
				}
			}
		}
	}
	
	/**
	 * Moves exploding cells toward their targets and draws every cell. Ends the level once no cell
	 * is exploding while animating is set, or 2500 after lastMoveTime.
	 */
	static void animateCells() {
		cellsMoving=true;
		// Step per frame: an elapsed 40 gives 2*3.5 = 7, and anything past about 57 is capped at
		// 10.
		float elapsed = (currentTime - animStartTime)/20f;
		elapsed*=3.5;
		if(elapsed > 10) {
			elapsed = 10f;
		}
		
		float speed=elapsed;
		float spin;
		
		for(int i=0;i<300;i++){
			if(particles[i].ready){
				particles[i].ready=false;
				
			}
		}
		boolean check = true;		
		for(int row = 0; row < 8; row++) {
			for(int col = 0; col < 8; col++) {
				
						if(cells[row][col].exploding) {
							if(row >= 0 && col >= 0 && row<= 7 && col<=7) {
								float x1 = cells[row][col].spin;
								float y1 = cells[row][col].gravity;
								float x2 = cells[row][col].posX;
								float y2 = cells[row][col].posY;
								float dis = (float)Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
								// Here spin is the distance already travelled: the start distance
								// minus the distance still left.
								spin=cells[row][col].touchStartY-dis;
							float gx = cells[row][col].spin;
							float gy = cells[row][col].gravity;
							float g2x = cells[row][col].scale;
							float g2y = cells[row][col].alpha;
							float gdis = (float)Math.sqrt((g2x - gx) * (g2x - gx) + (g2y - gy) * (g2y - gy));
							float gdx = cells[row][col].spin-cells[row][col].scale;
							float gdy = cells[row][col].gravity-cells[row][col].alpha;
							
							// Moves along the fixed home-to-target direction rather than the
							// current one, so the path is a straight line from home.
							cells[row][col].posX += (float)(gdx/gdis) * speed;
							cells[row][col].posY += (float)(gdy/gdis) * speed;
							// The drawn size is 40*sin of 90 degrees times the remaining fraction
							// of the path: 40 at home, about 28 halfway, and 0 once below 2.
							float cos=(float) Math.sin((90*dis)/gdis * (3.14f/180));
							cos *= 40;
							if(cos<2){
								cos =0;
							}
							cells[row][col].radius=(int)cos;
							// Within 10 pixels of the full distance the cell counts as arrived and
							// is hidden.
							if(spin > cells[row][col].touchStartY-10 ) {
								cells[row][col].radius=0;
								cells[row][col].exploding = false;
							}
							// Any cell still exploding keeps check false and holds off the level
							// end.
							check = false;
							
							}else{
								check = false;
								continue;
							}//end check to see if cell location is valid
							}//end exploding for one cell
					// A slot outside 0-15, such as -1 for a cleared cell, draws the old type kept
					// in hitCount; gems and bombs always draw their slot.
					int cellType=cells[row][col].slot;
					if(cellType!=21 && cellType!=15){
						if( cellType>=0 && cellType<16) {
								drawSprite(cells[row][col].slot, cells[row][col].posX-20, cells[row][col].posY-10,cells[row][col].radius, cells[row][col].radius);
						}else{
								drawSprite(cells[row][col].hitCount, cells[row][col].posX-20, cells[row][col].posY-10,cells[row][col].radius, cells[row][col].radius);
						}
					}else{
						drawSprite(cells[row][col].slot, cells[row][col].posX-20, cells[row][col].posY-10,cells[row][col].radius, cells[row][col].radius);
					}
				}//end for cells per row
		}//end for rows
		
		
		// && binds tighter than ||, so the 2500 idle timeout ends the level whether or not
		// animating is set.
		if(animating==true && check==true || ((currentTime -lastMoveTime)>2500)) {
			if(livesLeft<=0){
				showMessage(6);
			}else{
				showMessage(5);
			}
			resolving=true;
			animating = false;
			// For example, cascadeCounter 3 at level 2 adds 600 to score2 before the score is
			// reported.
			levelBonus= (cascadeCounter*100)*level;
			score2+=levelBonus;
			reportScore();
		}
		
		lastSpawnTime = currentTime;	
		}
	
	/**
	 * Submits only for gameMode 4 to 7. Mode 6 submits bestScore and the rest score2. In mode 7
	 * the board follows timeLimit, and the matching achievement unlocks at 25000, 100000, 200000
	 * or 500000 points.
	 */
	static void reportScore(){
		if(gameMode == 4){
			GameActivity.getPlayServices().submitScore(appContext.getString(R.string.Classic), score2);
		}else if(gameMode == 5){
			GameActivity.getPlayServices().submitScore(appContext.getString(R.string.GemMania), score2);
		}else if(gameMode == 6){
			GameActivity.getPlayServices().submitScore(appContext.getString(R.string.ScorePanic), bestScore);
		}else if(gameMode == 7){
			switch(timeLimit){
				case 60:
					GameActivity.getPlayServices().submitScore(appContext.getString(R.string.Time_Min1), score2);
					if(score2>=25000){
						GameActivity.getPlayServices().unlockAchievement(appContext.getString(R.string.tim_1minmaster),false,0);
					}
					break;
				case 300:
					GameActivity.getPlayServices().submitScore(appContext.getString(R.string.Time_Min5), score2);
					if(score2>=100000){
						GameActivity.getPlayServices().unlockAchievement(appContext.getString(R.string.tim_5minmaster),false,0);
					}
					break;
				case 600:
					GameActivity.getPlayServices().submitScore(appContext.getString(R.string.Time_Min10), score2);
					if(score2>=200000){
						GameActivity.getPlayServices().unlockAchievement(appContext.getString(R.string.tim_10minmaster),false,0);
					}
					break;
				case 1800:
					GameActivity.getPlayServices().submitScore(appContext.getString(R.string.Time_Min30), score2);
					if(score2>=500000){
						GameActivity.getPlayServices().unlockAchievement(appContext.getString(R.string.tim_30minmaster),false,0);
					}
					break;
				// Any other time limit still goes to the 30-minute board, with no achievement.
				default:
					GameActivity.getPlayServices().submitScore(appContext.getString(R.string.Time_Min30), score2);
					break;
			}
		}
	}
	
	/**
	 * count is the chain length without the activating cell, so newCount adds it back. Unlike
	 * addComboScore, a chain of 2 uses a fixed multiplier of 1, and any multiplier below 1 counts
	 * as 1, including the 0 left for newCount 1.
	 */
	static void addSpecialTileScore(int count, int type){
		int newCount=count+1;
		int combo=level-1;
		if(combo>14){
		}
		float multi=0;
		float pts=0;
		
		if( newCount == 2) {
			multi=1;
		}
		if(newCount == 3) {
			multi=comboMultipliers[1];
		}
		if(newCount == 4 || newCount == 5) {
			multi=comboMultipliers[2];
		}
		if(newCount == 6 || newCount == 7) {
			multi=comboMultipliers[3];
		}
		if(newCount == 8 || newCount == 9) {
			multi=comboMultipliers[4];
		}

		if(newCount == 10 || newCount == 11) {
			multi=comboMultipliers[5];
		}

		if(newCount >= 12 && newCount <= 14) {
			multi=comboMultipliers[6];
		}

		if(newCount > 14) {
			multi=comboMultipliers[7];
		}
		
		
		if(multi<1){
			pts=1;
		}else{
			pts=multi;
		}
		// For example, count 0 with comboBonus 10 gives newCount 1 and pts 1*10*1 = 10; a gem then
		// truncates and adds 1500 for 1510, and a bomb adds 1000 for 1010.
		pts*=(comboBonus*newCount);
		if(type==15){//gem rotation
			pts=(int)pts + 1500;
		}else if(type==21){
			pts=(int)pts + 1000;
		}
		
		// The compound assignment truncates the float sum to int. A total below zero is clamped to
		// 0 except in mode 6.
		score2 +=pts;
		if(gameMode!=6 && score2<0){
			score2=0;
		}
		levelScore=score2-levelStartScore;
		clearColor = Color.YELLOW;
		// The popup shows the points in yellow with no multiplier text.
		popupPointsText =  "" + (int)pts;
		popupMultiplierText =  "";

	}
	
	/**
	 * Chains of 0 or 1 leave multi at 0 and score nothing, though the popup is still set.
	 */
	static void addComboScore(int count) {
		int combo=level-1;
		if(combo>14){
		}
		float multi=0;
		if( count == 2) {
			multi=comboMultipliers[0];
		}
		if(count == 3) {
			multi=comboMultipliers[1];
		}
		if(count == 4 || count == 5) {
			multi=comboMultipliers[2];
		}
		if(count == 6 || count == 7) {
			multi=comboMultipliers[3];
		}
		if(count == 8 || count == 9) {
			multi=comboMultipliers[4];
		}

		if(count == 10 || count == 11) {
			multi=comboMultipliers[5];
		}

		if(count >= 12 && count <= 14) {
			multi=comboMultipliers[6];
		}

		if(count > 14) {
			multi=comboMultipliers[7];
		}
		// For example, a 3-cell chain with comboBonus 10 and comboMultipliers[1] of 1.5 scores
		// 10*3*1.5 = 45.
		float pts=comboBonus*count;
		pts*=multi;
				// A negative multiplier shows the popup in red and can lower the score.
				if(multi>=0){
					clearColor = Color.YELLOW;
					popupPointsText =  "" + (int)pts;
					popupMultiplierText =  "" + multi + "x";
				}else{
					clearColor = Color.RED;
					popupPointsText =  "" + (int)pts;
					popupMultiplierText =  "" + multi + "x";
				}
		
		score2+=pts;
		if(gameMode!=6 && score2<0){
			score2=0;
		}
		levelScore=score2-levelStartScore;

	}
	
	/**
	 * Runs one frame of a gem or bomb effect. It plays the 16-frame effect sprite at the centre
	 * and pauses it at frame 7 while the launched cells fly in, then resumes. Once the frames
	 * reach 15 with no cell still flying, the launched cells are cleared and the board falls.
	 */
	static void animateBombBlast() {
		float animSeconds = currentTime - animStartTime;
		
		if(dragStep <= 16) {
			float adTop = 0;
			float adBottom = 0.5f;
			float adLeft = (dragStep / 8f);// frame column in the 8-frame strip
			float adRight = adLeft + 1 / 8f;
			if(dragStep==1 &soundEnabled==true && comboReady==true){
				GameView.playSound(2);
			}
			// At frame 7 the sprite holds and the cells start flying; bombHoldDone makes this happen
			// once per effect.
			if(dragStep>=7 && bombHoldDone==false){
				dragStep=7;
				bounceDone=true;
				bombHoldDone=true;
			}
			// After the pause, frames 8-15 come from the lower half of the strip, at column
			// dragStep-8.
			if(dragStep >= 7 && !bounceDone) {
				adTop = 0.5f;
				adBottom = 1;
				adLeft = ((dragStep - 8) / 8f);
				adRight = adLeft + 1 / 8f;
			}
			renderer.drawSprite(spriteIds[17], centerX - 12, centerY - 24, 64, 64, adLeft, adTop, adRight, adBottom);
			int drawnStep = dragStep;
			if(!bounceDone) {
				// Adds elapsed/50 plus 0.5, rounded, at most 2 frames per call and capped at 16.
				// From frame 3, an elapsed 40 gives round(4.3) = 4, while 120 gives 6, clamped to
				// 5.
				dragStep = Math.round(0.5f + dragStep + animSeconds / 50f);
				int addSteps = dragStep - drawnStep;
				if(addSteps >= 2) {
					dragStep = drawnStep + 2;
				}
				if(dragStep > 16) {
					dragStep = 16;
				}
			}
		}
		if(soundEnabled==true && comboReady==true){// play the pending sound once
			if(pendingSound==true){
				GameView.playSound(2);
				pendingSound=false;
			}
		}

		
		// Fly speed for this frame: elapsed/10, at most 4 pixels.
		float speed=animSeconds / 10f;
		if(speed>4){
			speed=4;
		}
		
		boolean check=true;
		// While bounceDone is set, only exploding cells that still hold a type fly; check stays
		// true only when none is left.
		if(bounceDone){
		for(int row = 0; row < 8; row++) {
			for(int col = 0; col < 8; col++) {
					if(cells[row][col].exploding) {
						if(cells[row][col].slot>=0){
							float x1 = cells[row][col].spin;
							float y1 = cells[row][col].gravity;
							float x2 = cells[row][col].spin;
							float y2 = cells[row][col].gravity;
							float x3 = cells[row][col].posX;
							float y3 = cells[row][col].posY;
							
							// dis is the distance still left to the target and gdis the full
							// home-to-target length; x1/y1 and x2/y2 are both the target.
							float dis = (float)Math.sqrt((x3 - x1) * (x3 - x1) + (y3 - y1) * (y3 - y1));
							float gx = cells[row][col].scale;
							float gy = cells[row][col].alpha;
							float gdis = (float)Math.sqrt((gx - x2) * (gx - x2) + (gy - y2) * (gy - y2));
							float gdx = cells[row][col].spin-cells[row][col].scale;
							float gdy = cells[row][col].gravity-cells[row][col].alpha;
						
							
							cells[row][col].posX += (float)(gdx/gdis) * speed;
							cells[row][col].posY += (float)(gdy/gdis) * speed;
							
							
							// speedBoost holds the last remaining distance, starting at the full
							// length. If the distance grows, the cell has passed its target, cos
							// stays 1, and the check below treats it as arrived.
							if(cells[row][col].speedBoost==0){
								cells[row][col].speedBoost=gdis;
							}
							float cos=1;
							if(dis<=cells[row][col].speedBoost){
								cos = (float) (90*dis)/gdis;
								
								cos=(float) Math.sin((3.14f*cos)/180);
								cos *= 40;
							}
							cells[row][col].radius=cos;
							// A size below 2 means arrival: the cell's type is kept in hitCount
							// and counted into collected for every matching tile type, and its
							// slot is cleared.
							if(cos<2) {
								cells[row][col].radius=40;
								if(cells[row][col].slot>=0 && cells[row][col].slot<15) {
									cells[row][col].hitCount = cells[row][col].slot;
								}
								
								for(int n = 0; n < 8; n++) {
									if(cells[row][col].slot == tileTypes[n]) {
										collected[n]++;
									}
								}
								cells[row][col].slot = -1;
								check = false;
							} else {
								cells[row][col].speedBoost=dis;
								int bigSlot=cells[row][col].slot;
								if(bigSlot!=21 && bigSlot!=15){
								if(bigSlot==15){
									check=false;
									continue;
								}
									// Landing exactly on the target also ends the exploding state
									// for normal cells; gems and bombs are not drawn here.
									if(cells[row][col].posX==x2 && cells[row][col].posY==y2) {
										cells[row][col].exploding = false;
									} 
									drawSprite(cells[row][col].slot, cells[row][col].posX, cells[row][col].posY,cells[row][col].radius, cells[row][col].radius);
								
								}
								check = false;
							}
							
						}
					}// end check exploding
					
			}//end for row
		}//end for col

		// With no launched cell left, the pause ends and the sprite resumes at frame 8.
		if(check){
			bounceDone=false;
			dragStep++;
		}
		}else{//cells stay in place until the bounce is done
			// Before the pause ends, launched cells are drawn at home at 38 pixels.
			for(int row = 0; row < 8; row++) {
				for(int col = 0; col < 8; col++) {
					if(cells[row][col].exploding && cells[row][col].slot>=0) {
								drawSprite(cells[row][col].slot, cells[row][col].scale,cells[row][col].alpha, 38, 38);
								
					}
				}
			}
		}

		// At the end of the effect, any cell still marked exploding is cleared outright and
		// bombHoldDone is rearmed for the next effect; dropCells then beginDrop make the board fall.
		if(check && dragStep>=15) {
			animating3=false;
			bombActive=false;
			for(int row = 0; row < 8; row++) {
				for(int col = 0; col < 8; col++) {
					if(cells[row][col].exploding){
						cells[row][col].speedBoost=0;
						cells[row][col].exploding=false;
						cells[row][col].hitCount = cells[row][col].slot;
						cells[row][col].slot=-1;
					}
				}
			}
			bombHoldDone=false;
			dropCells();
			beginDrop();
		}
	}
	
	/**
	 * Animates every bomb cell (slot 21) through an 8-frame strip with its lives count below,
	 * advancing by 3/800 of the elapsed time per call. Reaching frame 6 starts a hold of at least
	 * one second, timed by canDrop and lastRewardMillis, which all bombs share.
	 */
	static void animateBombs() {
		float animSeconds = currentTime - animStartTime;
		float bombSeconds =(float) animSeconds / 800f;
		bombSeconds *= 3;
		for(int row = 0; row < 8; row++) {
			for(int col = 0; col < 8; col++) {
				if(cells[row][col].slot == 21) {
					cells[row][col].gridSize = 8;
					cells[row][col].lastUpdate=currentTime;
					if(cells[row][col].rotation >= 0 && (cells[row][col].rotation) < cells[row][col].gridSize) {
						// The frame comes from rounding rotation+0.5, so 2.3 shows frame 3 (0.375
						// to 0.5) and the hold value 5.75 shows frame 6.
						float megaLeft =  (float)Math.round((cells[row][col].rotation + 0.5f)) / cells[row][col].gridSize;
						float megaRight = megaLeft + 1f / cells[row][col].gridSize;
						renderer.drawSprite(spriteIds[cells[row][col].slot], cells[row][col].scale-5, cells[row][col].alpha-5,50,50, megaLeft, 0, megaRight, 1);
						// Lives are drawn in yellow, 40 pixels below the bomb's home.
						renderer.drawLeftText("" +cells[row][col].lives, (int)cells[row][col].scale, (int)cells[row][col].alpha+40, 14, 0xffffff00,GameView.fontLiberation);
					}
					cells[row][col].rotation += bombSeconds;
					cells[row][col].lastUpdate=currentTime;
					if(cells[row][col].rotation < 0) {
						cells[row][col].rotation = 0;
					}
					if(cells[row][col].rotation >= (cells[row][col].gridSize -2)){
						if(canDrop==true ){
							lastRewardMillis=System.currentTimeMillis();
							canDrop=false;
						}
						// After a full second the bomb restarts at frame 0 and rearms the timer;
						// until then it is held at 5.75.
						if((System.currentTimeMillis()-lastRewardMillis)>=1000){
							cells[row][col].rotation=0;
							cells[row][col].lastUpdate=currentTime;
							canDrop=true;
						}else{
							cells[row][col].rotation=5.75f;
							canDrop=false;
						}
					}
					
				}
			}
		}
	}

	/*
	 * Keeps the shared static state of an 8x8 fruit board and runs the per-frame effect animations,
	 * saved games and local high-score tables. Each drawing method advances its animation by the time
	 * between animStartTime and currentTime, so the caller must set both before every frame, and draws
	 * through the static renderer and spriteIds. The collect effect flies selected cells to their
	 * targets, adds them to collected, then clears the cells and calls dropCells and
	 * beginDrop. Saving writes numbered keys whose prefix depends on gameMode, and the end of a game
	 * leads to rank lookup, name entry and a ten-entry table insert.
	 */
	public static int menuState;
	public static int menuSelection;
	public static int subMenuState;
	public static int dialogState;
	public static int optionIndex;
	public static int dragRow;
	public static int dragColumn;
	public static boolean submitOnline;
	public static long lastAnimTick;
	static int newRank;
	public static boolean messageGrowing;
	public static float messageScale;
	public static float messageWidth;
	public static float messageHeight;
	public static long messageTime;
	public static boolean scoreSaved;
	private static int majorVersion;
	private static int minorVersion;
	private static int subVersion;
	static int frameCount;
	static Bitmap screenBitmap = null;
	public static boolean collectFlying;
	public static boolean collectHeld;
	/**
	 * Set by saveGame from gameMode; every saved value's key is this prefix plus a decimal slot
	 * number.
	 */
	static String savePrefix;

	// Animates the counter cells (type 15) and draws their remaining count.
	static void drawCountdownCells() {
		// Advances 5 frames per 800 ms of elapsed time, so a 16 ms frame adds 0.1.
		float step = (currentTime - animStartTime) / 800.0F * 5.0F;
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				if (cells[row][col].slot == 15) {
					// The frame count is forced to 8 on every call, so the strip below is always
					// treated as eight equal columns.
					cells[row][col].gridSize = 8;
					cells[row][col].slot = 15;
					cells[row][col].lastUpdate = currentTime;
					if (cells[row][col].rotation >= 0.0F && cells[row][col].rotation < cells[row][col].gridSize) {
						// The frame is rounded to a column: frame 2.6 picks column 3, so u runs
						// from 0.375 to 0.5.
						float left = (float) (int) (cells[row][col].rotation + 0.5) / cells[row][col].gridSize;
						float right = (float) (left + 1.0 / cells[row][col].gridSize);
						renderer.drawSprite(spriteIds[cells[row][col].slot], cells[row][col].scale - 5.0F,
								cells[row][col].alpha - 10.0F, 50.0F, 50.0F, left, 0.0F, right, 1.0F);
						renderer.drawLeftText("" + cells[row][col].lives, (int) cells[row][col].scale,
								(int) cells[row][col].alpha + 40, 14, -256, GameView.fontLiberation);
					}
					cells[row][col].rotation = cells[row][col].rotation + step;
					cells[row][col].lastUpdate = currentTime;
					if (cells[row][col].rotation < 0.0F) {
						cells[row][col].rotation = 0.0F;
					}
					// Once the frame reaches 7 it wraps to 0, so the loop restarts instead of
					// running past the strip.
					if (cells[row][col].rotation >= cells[row][col].gridSize - 1) {
						cells[row][col].rotation = 0.0F;
						cells[row][col].lastUpdate = currentTime;
					}
				}
			}
		}
	}

	// Plays the collect animation and flies the selected fruits to their target.
	static void drawCollectEffect() {
		float delta = currentTime - animStartTime;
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
			renderer.drawSprite(spriteIds[18], centerX - 15.0F, centerY - 20.0F, 64.0F, 64.0F, left, top, right,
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
		if (soundEnabled && comboReady && pendingSound) {
			GameView.playSound(4);
			pendingSound = false;
		}
		int allLanded;
		if (collectFlying) {
			allLanded = 1;
			for (int row = 0; row < 8; row++) {
				for (int col = 0; col < 8; col++) {
					if (cells[row][col].exploding && cells[row][col].slot >= 0) {
						// Positions change only when more than 6 ms have passed since
						// lastMoveTime, which is refreshed after the loop.
						if (currentTime - lastMoveTime > 6L) {
							float targetX = cells[row][col].spin;
							float targetY = cells[row][col].gravity;
							float posX = cells[row][col].posX;
							float posY = cells[row][col].posY;
							float remaining = (float) Math.sqrt((posX - targetX) * (posX - targetX)
									+ (posY - targetY) * (posY - targetY));
							float targetX2 = cells[row][col].spin;
							float targetY2 = cells[row][col].gravity;
							float startX = cells[row][col].scale;
							float startY = cells[row][col].alpha;
							float total = (float) Math.sqrt((startX - targetX2) * (startX - targetX2)
									+ (startY - targetY2) * (startY - targetY2));
							double dirX = cells[row][col].spin - cells[row][col].scale;
							double dirY = cells[row][col].gravity - cells[row][col].alpha;
							// The direction always runs from the home cell (x, y) to the target
							// and is divided by that full distance, so each fruit follows a
							// straight line at constant speed.
							cells[row][col].posX = (float) (dirX / total * speed + cells[row][col].posX);
							cells[row][col].posY = (float) (cells[row][col].posY + dirY / total * speed);
							// A speedBoost of zero marks the first update; it is seeded with the
							// full distance so the first comparison succeeds.
							if (cells[row][col].speedBoost == 0.0F) {
								cells[row][col].speedBoost = total;
							}
							float growth;
							if (remaining <= cells[row][col].speedBoost) {
								// Size follows sin(remaining / total * 90 degrees) * 40, using
								// 3.14 for pi: halfway gives about 28.3, so size is about 36; near
								// the target it falls toward 0.
								growth = (float) (Math.sin(remaining * 90.0 / total * 3.14 / 180.0) * 40.0F);
							} else {
								// If the distance grew, the fruit has passed its target; growth 1
								// is below 2, so it counts as landed at once.
								growth = 1.0F;
							}
							cells[row][col].radius = 8.0F + growth;
							// Growth under 2 means sin is under 0.05, which is about the last 3
							// percent of the path.
							if (growth < 2.0F) {
								// Fruit reached its target: count it and clear the cell.
								cells[row][col].radius = 40.0F;
								// hitCount keeps the fruit's look so the branch below can
								// still draw it after type becomes -1.
								if (cells[row][col].slot >= 0 && cells[row][col].slot < 15) {
									cells[row][col].hitCount = cells[row][col].slot;
								}
								for (int goal = 0; goal < 8; goal++) {
									if (cells[row][col].slot == tileTypes[goal]) {
										collected[goal]++;
									}
								}
								cells[row][col].slot = -1;
								// Even on its landing frame the fruit holds allLanded at 0, so
								// completion is only seen on a later frame, once every selected
								// cell has type -1 and is skipped.
								allLanded = 0;
								continue;
							}
							cells[row][col].speedBoost = remaining;
						}
						if (cells[row][col].slot >= 0) {
							drawSprite(cells[row][col].slot, cells[row][col].posX - 3.0F,
									cells[row][col].posY - 18.0F, cells[row][col].radius, cells[row][col].radius);
							allLanded = 0;
						} else {
							drawSprite(cells[row][col].hitCount, cells[row][col].posX - 3.0F,
									cells[row][col].posY - 18.0F, cells[row][col].radius, cells[row][col].radius);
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
					if (cells[row][col].exploding && cells[row][col].slot >= 0) {
						drawSprite(cells[row][col].slot, cells[row][col].scale, cells[row][col].alpha, 38.0F, 38.0F);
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
			animating3 = false;
			endingLevel = false;
			collectHeld = false;
			for (int row = 0; row < 8; row++) {
				for (int col = 0; col < 8; col++) {
					if (cells[row][col].exploding) {
						cells[row][col].exploding = false;
						cells[row][col].speedBoost = 0.0F;
						if (cells[row][col].slot >= 0 && cells[row][col].slot < 15) {
							cells[row][col].hitCount = cells[row][col].slot;
						}
						cells[row][col].slot = -1;
					}
				}
			}
			dropCells();
			beginDrop();
		}
	}

	// Draws the vertical and horizontal light beams of the line blast.
	static void drawLightning() {
		if (lightningActive) {
			if (lightningGrowing) {
				float delta = currentTime - animStartTime;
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
					renderer.drawSprite(com.ralrozo.swipedfruits.R.drawable.light_vert, centerX - 10.0F,
							lightningY, 64.0F, 400.0F - lightningY, u0, v0, u1, v1);
				} else {
					renderer.drawSprite(com.ralrozo.swipedfruits.R.drawable.light_vert, centerX - 10.0F,
							lightningY, 64.0F, lightningLength, u0, v0, u1, v1);
				}
				// The horizontal texture gets the u and v pairs in swapped order compared with the
				// vertical one.
				renderer.drawSprite(com.ralrozo.swipedfruits.R.drawable.light_hozr, lightningX, centerY - 28.0F,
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
				lightningFrame = (currentTime - animStartTime) / 100.0F + lightningFrame;
				if (lightningFrame > 2.0F) {
					lightningFrame = 0.0F;
				}
				float v0 = (int) lightningFrame / 2;
				float v1 = v0 + 0.5F;
				float u0 = (int) lightningFrame / 4.0F;
				float u1 = u0 + 0.25F;
				renderer.drawSprite(com.ralrozo.swipedfruits.R.drawable.light_vert, centerX - 10.0F, 80.0F,
						64.0F, 320.0F, u0, v0, u1, v1);
				renderer.drawSprite(com.ralrozo.swipedfruits.R.drawable.light_hozr, 0.0F, centerY - 28.0F,
						320.0F, 64.0F, v0, u0, v1, u1);
			}
			if (soundEnabled && comboReady && pendingSound) {
				GameView.playSound(4);
				pendingSound = false;
			}
		}
	}

	// Grows and shrinks the current message banner, playing its sound at full size.
	static void drawMessage() {
		// The step is elapsed ms / 20, capped at 4: 30 ms gives 1.5, and anything over 80 ms gives
		// 4.
		float step = 4.0F;
		if (messageIndex >= 0) {
			float scaled = (currentTime - animStartTime) / 200.0F * 10.0F;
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
				if (soundEnabled && comboReady) {
					switch (messageIndex) {
						case 0:
							GameView.playSound(7);
							break;
						case 1:
							GameView.playSound(6);
							break;
						case 2:
							GameView.playSound(9);
							break;
						case 3:
							GameView.playSound(10);
							break;
						case 4:
							GameView.playSound(8);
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
			renderer.drawSprite(spriteIds[19], 160.0F - messageWidth / 2.0F, 240.0F - messageHeight / 2.0F,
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
		playPhase = 10;
		AnalyticsTracker.trackScreen(appContext, "/Game End");
		if (livesLeft > 0) {
			gameState = 2;
		} else if (livesLeft <= 0) {
			gameState = 3;
			if (gameMode == 8) {
				gameState = 3;
				dropping = false;
			} else if (!scoreSaved) {
				newRank = getRank();
				dropping = true;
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
		// Saves only when the same busy flags as the option button's are clear (pause, animations,
		// level end, board lock, bomb and gem effects), so the stored board is at rest.
		if (!paused && !animating && !resolving && !boardLocked && !animating3 && !animating2 && !bombActive
				&& !endingLevel && !bonusPending2 && !comboPending) {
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
			// Slots 0 to 4 hold level, levelStartScore, score2, livesLeft and tilesCleared.
			saveEditor.putInt(savePrefix + String.valueOf(0), level);
			saveEditor.putInt(savePrefix + String.valueOf(1), levelStartScore);
			saveEditor.putInt(savePrefix + String.valueOf(2), score2);
			saveEditor.putInt(savePrefix + String.valueOf(3), livesLeft);
			saveEditor.putInt(savePrefix + String.valueOf(4), tilesCleared);
			int slot = 5;
			// Slots 5 to 68 hold cell types in row-major order, and slots 69 to 132 hold locked
			// flags as 1 or 0.
			for (int row = 0; row < 8; row++) {
				for (int col = 0; col < 8; col++) {
					saveEditor.putInt(savePrefix + String.valueOf(slot), cells[row][col].slot);
					slot++;
				}
			}
			for (int row = 0; row < 8; row++) {
				for (int col = 0; col < 8; col++) {
					int lockedFlag = cells[row][col].ready ? 1 : 0;
					saveEditor.putInt(savePrefix + String.valueOf(slot), lockedFlag);
					slot++;
				}
			}
			// Slots 133 to 140 hold tileTypes, and slots 141 to 154 hold the counters below,
			// bestStreak through dragCount; a loader must read them in this exact order.
			for (int goal = 0; goal < 8; goal++) {
				saveEditor.putInt(savePrefix + String.valueOf(slot), tileTypes[goal]);
				slot++;
			}
			saveEditor.putInt(savePrefix + String.valueOf(slot), bestStreak);
			int slot1 = slot + 1;
			saveEditor.putInt(savePrefix + String.valueOf(slot1), bestMoves);
			int slot2 = slot1 + 1;
			saveEditor.putInt(savePrefix + String.valueOf(slot2), bestTime2);
			int slot3 = slot2 + 1;
			saveEditor.putInt(savePrefix + String.valueOf(slot3), bestChain);
			int slot4 = slot3 + 1;
			saveEditor.putInt(savePrefix + String.valueOf(slot4), bestScore3);
			int slot5 = slot4 + 1;
			saveEditor.putInt(savePrefix + String.valueOf(slot5), bestScore);
			int slot6 = slot5 + 1;
			saveEditor.putInt(savePrefix + String.valueOf(slot6), clockSeconds);
			int slot7 = slot6 + 1;
			saveEditor.putInt(savePrefix + String.valueOf(slot7), timeModeBackground);
			int slot8 = slot7 + 1;
			saveEditor.putInt(savePrefix + String.valueOf(slot8), bombCount);
			int slot9 = slot8 + 1;
			saveEditor.putInt(savePrefix + String.valueOf(slot9), cellsCleared);
			int slot10 = slot9 + 1;
			saveEditor.putInt(savePrefix + String.valueOf(slot10), multiplier);
			int slot11 = slot10 + 1;
			saveEditor.putInt(savePrefix + String.valueOf(slot11), fadeTimer);
			int slot12 = slot11 + 1;
			saveEditor.putInt(savePrefix + String.valueOf(slot12), currentCombo);
			int slot13 = slot12 + 1;
			saveEditor.putInt(savePrefix + String.valueOf(slot13), dragCount);
			int slot14 = slot13 + 1;
			// Mode 5 adds bonusPositions in slots 155 to 159 and collected in slots 160 to 167.
			if (gameMode == 5) {
				int goalRow = 0;
				while (goalRow < 5) {
					saveEditor.putInt(savePrefix + String.valueOf(slot14), bonusPositions[goalRow][0]);
					goalRow++;
					slot14++;
				}
				for (; goalIndex < 8; goalIndex++) {
					saveEditor.putInt(savePrefix + String.valueOf(slot14), collected[goalIndex]);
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
		if (playPhase == 10 && livesLeft <= 0) {
			dropping = false;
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
		int modeScore = score2;
		String prefix = null;
		// The table prefix depends on the mode and, for mode 7, on timeLimit 60, 300, 600 or 1800;
		// mode 6 ranks bestScore instead of score2.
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
			modeScore = bestScore;
			prefix = "Swipedv1.0.0_sp";
		} else if (gameMode == 5) {
			prefix = "Swipedv1.0.0_gm";
		}
		int index;
		int rank;
		for (index = 0; index < 10; index++) {
			// Tables are stored best first, and the first entry the score equals or beats gives the
			// rank, as saveHighScore inserts it: with 500 and 300 stored, 400 and 300 rank 2.
			if (modeScore >= scorePrefs.getLong(prefix + "score" + index, 0L)) {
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
		if (score2 <= 999999999) {
			String prefix = null;
			int modeScore = score2;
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
				modeScore = bestScore;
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
				GameActivity.fetchScoresAsync(GameActivity.server("scores.example") + "/scores/gamescore_swp_fr_an_v1.php?update=1&game_id=GAME_ID&game_type=2&scr_name="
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
