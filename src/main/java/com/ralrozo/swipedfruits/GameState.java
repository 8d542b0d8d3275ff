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
import android.os.Build;
import android.os.Bundle;

import java.util.Random;

/**
 * Global static game state and the setup of the board, sprites and levels.
 */
public class GameState {
    static int moveCount;
    static int secondsLeft;
    public static SpriteRenderer renderer;
    public static int timeBarMax;
    public static int roundSeconds;
    public static int fadeAlpha;
    public static int scoreOffset;
    public static int progressFrames;
    public static boolean hintShown;
    public static int comboCount;
    public static int selectedRow;
    public static int selectedCol;
    public static int targetRow;
    public static int targetCol;
    public static int swapDirection;
    public static int lives;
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
    public static int bonusScore;
    public static float progressRatio;
    public static int backgroundCount;
    public static long lastHintTime;
    public static int hintIndex;
    public static long lastMoveTime;
    public static int clearedCount;
    public static int currentLevel;
    public static boolean levelComplete;
    public static boolean soundOn;
    public static boolean gameOver;
    public static boolean levelFailed;
    public static int scoreDisplay;
    public static boolean showLevelUp;
    public static boolean showPauseMenu;
    public static long comboStartTime;
    public static long comboEndTime;
    public static int comboMultiplier;
    public static long bonusStartTime;
    public static boolean bonusActive;
    public static boolean bombActive;
    public static long bombStartTime;
    public static long lastFallTime;
    public static long effectStartTime;
    public static long lastEffectTime;
    public static long shuffleStartTime;
    public static long shuffleEndTime;
    public static boolean adReady;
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
    public static boolean chainActive;
    public static int boardOriginX;
    public static int boardOriginY;
    public static int cellSize;
    public static float cellScale;
    public static int frameCounter;
    public static boolean exitShown;
    public static boolean levelStarted;
    public static boolean particlesActive;
    public static long particleStartTime;
    /**
     * Pool of 300 touch records, null until init allocates and fills it.
     */
    static TouchState[] touchStates;
    /**
     * Eight (x, y) pairs, allocated and filled in init.
     */
    static float[][] spriteDirections;
    static Bundle savedState;
    static SharedPreferences scorePrefs;
    static SharedPreferences.Editor scorePrefsEditor;
    public static boolean inputEnabled;
    static long lastBombTime;
    public static boolean musicOn;
    public static boolean rewardGranted;
    public static boolean rewardPending;
    public static int bestScore;
    public static int bestLevel;
    public static int totalScore;
    public static boolean showingHint;
    public static int hintCount;
    public static boolean shuffleNeeded;
    public static int levelTarget;
    public static long levelTime;
    public static long elapsedTime;
    public static int timeBonus;
    static int levelIndex;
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
    public static int bombUses;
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
    static boolean vibrationOn;
    static int soundId;
    static SharedPreferences.Editor gameStateEditor;
    private static String playerName;
    private static String statusText;
    private static String levelText;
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
    static int barWidth;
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
    public static int gameState;
    public static int gameMode;
    static Random random;
    static int comboLevel;
    static int dropCount;
    static int dropIndex;
    static Bitmap background = null;
    static Bitmap backgroundOverlay = null;
    public static long startTimeMillis = 0L;
    /**
     * One drawable id per background theme: nine entries, the same count as the rows of
     * fruitPatterns and the value init gives backgroundCount.
     */
    static int[] backgroundIds = new int[9];
    /**
     * Board grid indexed [row][col]; the array starts full of nulls and init puts a new
     * FruitSprite in every cell.
     */
    static FruitSprite[][] fruitCells = new FruitSprite[8][8];
    /**
     * Second grid of the same 8x8 shape, filled alongside fruitCells in init.
     */
    static FruitSprite[][] fruitCellsCopy = new FruitSprite[8][8];
    /**
     * Fifteen level settings, all null until init constructs them.
     */
    static LevelObject[] levelConfigs = new LevelObject[15];
    static int[][] matchTable = new int[8][8];
    static int scanRow = 0;
    static int scanCol = 0;
    /**
     * Has 37 slots, but init fills only indices 0 through 21; the rest keep the default 0.
     */
    static int[] spriteIds = new int[37];
    /**
     * Shared counter that init uses for its touch-state loop and leaves at 300 when the loop ends.
     */
    public static int loopIndex = 0;
    public static int spawnRow = 0;
    public static int spawnCol = 0;
    // Fruit types per background theme, ended by -1
    static int[][] fruitPatterns = new int[9][13];
    static int[] columnHeights = new int[9];
    static int[] columnDrops = new int[9];
    static int speedLevel = 1;
    public static int[][] swapCells = new int[2][2];
    public static int shakeCount = 0;
    public static int[] starThresholds = new int[4];
    public static int[][] highlightMap = new int[8][8];
    public static int bonusIndex = 0;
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
     */
    public static int[][] hintPositions = new int[70][2];
    public static int[][] hintTargets = new int[70][2];
    public static int hintTotal = 0;
    public static int hintStep = 0;
    public static int hintTimer = 0;
    public static int loadedBackground = 0;
    public static int cursorRow = 0;
    public static int cursorCol = 0;
    private static boolean resumePending = false;
    public static int[] collected = new int[8];
    public static int[][] bonusPositions = new int[5][2];
    public static long[] bonusTimes = new long[5];
    static float[] zoomSteps = new float[]{-0.2F, 0.5F, 1.0F, 1.5F, 1.8F, 2.3F, 3.0F, 4.0F};
    public static boolean isShowingClearAnimation = false;
    public static boolean isRewardViewed = false;
    public static boolean isEndScreenShown = false;
    public static boolean showOverlay = false;
    static float sweepTime = 0.0F;
    /**
     * Null until init opens the preference file.
     */
    static SharedPreferences gameStatePrefs = null;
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
        touchStates = new TouchState[300];
        spriteDirections = new float[8][2];
        particlesActive = false;
        // loopIndex is a shared static that holds 300 after a previous init. Without this reset
        // the while loop would create nothing and leave the new array full of nulls.
        loopIndex = 0;
        while (loopIndex < 300) {
            touchStates[loopIndex] = new TouchState();
            loopIndex++;
        }
        // Mode 0 is MODE_PRIVATE. One Editor per file is kept in a field, and its edits reach
        // storage only when commit or apply is called on it.
        gameStatePrefs = context.getSharedPreferences("gameStatePref", 0);
        gameStateEditor = gameStatePrefs.edit();
        scorePrefs = context.getSharedPreferences("scorePref", 0);
        scorePrefsEditor = scorePrefs.edit();
        // Both values are fixed starting points that every init call restores.
        gameState = 0;
        gameMode = 4;
        random = new Random();
        savedState = new Bundle();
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
                renderer.loadFrames(spriteIds[spriteIndex], 8);
            }
        }
        // Slots 19, 17 and 18 load as single images, while slot 16 loads as a 4-frame strip
        // instead of 8.
        renderer.loadImage(spriteIds[19]);
        renderer.loadFrames(spriteIds[16], 4);
        renderer.loadImage(spriteIds[17]);
        renderer.loadImage(spriteIds[18]);
        // Unlike the other images, this one is loaded at a fixed size of 176 by 11.
        renderer.loadSizedImage(R.drawable.pbar_diamond, 176, 11);
        renderer.loadImage(R.drawable.playername_frame);
        // The two full-screen panels go through loadBackground rather than loadImage.
        renderer.loadBackground(R.drawable.lvelup_bg_hd);
        renderer.loadBackground(R.drawable.pausebg_hd);
        renderer.loadImage(R.drawable.sw_scoretab);
        renderer.loadImage(R.drawable.light_vert);
        renderer.loadImage(R.drawable.light_hozr);
        renderer.loadImage(R.drawable.hint1);
        renderer.loadImage(R.drawable.hint2);
        renderer.loadImage(R.drawable.hint3);
        // Gives every cell of both grids a new FruitSprite, so no cell stays null and no sprite
        // from an earlier game survives.
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                fruitCells[row][col] = new FruitSprite();
                fruitCellsCopy[row][col] = new FruitSprite();
            }
        }
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                fruitCells[row][col] = new FruitSprite();
                fruitCellsCopy[row][col] = new FruitSprite();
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
        levelConfigs[0].setFruitWeights(27, 25, 20, 18, 10, 0, 0, 0);
        levelConfigs[1].setFruitWeights(25, 22, 20, 18, 15, 0, 0, 0);
        levelConfigs[2].setFruitWeights(23, 21, 20, 19, 17, 0, 0, 0);
        levelConfigs[3].setFruitWeights(30, 25, 18, 12, 10, 5, 0, 0);
        levelConfigs[4].setFruitWeights(27, 23, 19, 13, 11, 7, 0, 0);
        levelConfigs[5].setFruitWeights(25, 21, 19, 14, 12, 9, 0, 0);
        levelConfigs[6].setFruitWeights(24, 20, 19, 15, 12, 10, 0, 0);
        levelConfigs[7].setFruitWeights(29, 22, 15, 12, 10, 7, 5, 0);
        levelConfigs[8].setFruitWeights(27, 21, 18, 11, 9, 8, 6, 0);
        levelConfigs[9].setFruitWeights(27, 21, 18, 11, 9, 8, 6, 0);
        levelConfigs[10].setFruitWeights(27, 21, 18, 11, 9, 8, 6, 0);
        levelConfigs[11].setFruitWeights(27, 21, 18, 11, 9, 8, 6, 0);
        levelConfigs[12].setFruitWeights(27, 21, 18, 11, 9, 8, 6, 0);
        levelConfigs[13].setFruitWeights(27, 21, 18, 11, 9, 8, 6, 0);
        levelConfigs[14].setFruitWeights(27, 21, 18, 11, 9, 8, 6, 0);
        // Marks every record in the new pool inactive, so it starts with no touches in progress.
        for (int index = 0; index < 300; index++) {
            touchStates[index].active = false;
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
        lives = 3;
        fadeAlpha = 100;
        isPaused = false;
        dragging = false;
        chainActive = false;
        animating = false;
        soundOn = true;
        showLevelUp = false;
        gameOver = false;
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
        levelStarted = true;
        showingHint = false;
        bonusActive = false;
        boardLocked = false;
        bombActive = false;
        hintPending = false;
        adReady = false;
        hintShown = false;
        bombUsed = false;
        bombUses = 0;
        dropCount = 0;
        bonusScore = 0;
        timeBarMax = 100;
        progressRatio = 0.0F;
        roundSeconds = 30;
        // This must follow the line above, because secondsLeft copies roundSeconds and so both
        // start at 30.
        secondsLeft = roundSeconds;
        // Matches the nine entries of backgroundIds and the nine rows of fruitPatterns.
        backgroundCount = 9;
        statusText = "";
        levelText = "";
        scoreOffset = 0;
        // The progress values are plain starting numbers: progressFrames is 80 and progressRatio
        // is 0.
        progressFrames = 80;
        matchCount = 0;
        lastHintTime = 0L;
        comboLevel = 0;
        hintIndex = 0;
        lastMoveTime = 0L;
        comboCount = 0;
        lastEffectTime = 0L;
        lastFallTime = 0L;
        spawnCol = 0;
        clearedCount = 0;
        rewardPending = false;
        bonusFruitCount = 0;
        lastEffectTime = 0L;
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
            bonusTimes[index] = 0L;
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
}
