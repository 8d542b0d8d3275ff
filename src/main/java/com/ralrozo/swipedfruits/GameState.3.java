/*
 * Holds a whole game session in static fields and, through startLevel, resets them to begin the
 * next level. startLevel moves the level counter on and sets the move, time or score limits for
 * the game mode. It then copies that level's settings from the levels table, picks distinct fruits
 * with their collect goals and resets every board cell. After that it calls fillBoard and
 * layoutBoard, draws the score panel onto a cached background bitmap, reports the mode to
 * analytics and finally calls checkAchievements. Everything is static, so drawBoard, cellFlags,
 * levels, fruitSets and the other arrays, plus the preference objects, resources, gameView and
 * spriteDrawer, must be assigned before the first startLevel call, or it throws a
 * NullPointerException.
 */
package com.ralrozo.swipedfruits;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import com.ralrozo.an.analytics.AnalyticsTracker;
import java.util.Random;

public class GameState {
    /**
     * Level number counted from 1 after startLevel increments it; tables are read at index level -
     * 1, capped at index 14 once the level passes the 15 table entries.
     */
    static int level;
    /**
     * Moves left in modes 4, 5 and 8; seconds left in mode 7, copied from timeLimitSeconds; always
     * 0 in mode 6.
     */
    static int remaining;
    public static SpriteDrawer spriteDrawer;
    /**
     * Set to 100 plus 10 per level before the increment, then shared out among the bonus slots to
     * give bonusInterval; for example, starting from level 2 gives 120 and moves level to 3.
     */
    public static int budget;
    public static int levelMoves;
    /**
     * 100 in every mode except 6, where it grows as level * 50.
     */
    public static int goal;
    public static int boardLeft;
    public static int boardTop;
    public static boolean levelRunning;
    public static int selectedCount;
    public static int fruitKindCount;
    public static int firstBonus;
    public static int secondBonus;
    public static int thirdBonus;
    public static int fourthBonus;
    public static boolean bombActive;
    public static boolean lineActive;
    public static boolean swapActive;
    public static boolean swapReturning;
    public static boolean refilling;
    public static long lastUpdateTime;
    public static long lastHintTime;
    public static long lastMoveTime;
    public static long currentTime;
    public static int levelCombos;
    public static int levelMatches;
    public static int levelBombs;
    public static int levelSpecials;
    public static float dragX;
    public static float dragY;
    public static boolean dragging;
    public static int hintCell;
    public static float elapsedTime;
    public static int countdown;
    public static int currentBonus;
    public static boolean paused;
    public static boolean acceptingInput;
    public static boolean gameOver;
    public static boolean levelComplete;
    public static boolean soundOn;
    public static int totalMatches;
    public static boolean hintVisible;
    public static boolean firstMove;
    public static long lastComboTime;
    public static long lastEffectTime;
    public static long lastBonusTime;
    public static long lastTickTime;
    public static boolean timeWarning;
    public static boolean movesWarning;
    public static boolean shuffleNeeded;
    public static boolean shuffling;
    public static int pendingMatches;
    public static int pendingDrops;
    public static int pendingFills;
    public static int pendingSpecials;
    public static int selectedRow;
    public static int selectedCol;
    public static int targetRow;
    public static int targetCol;
    public static boolean cascading;
    public static int currentChain;
    public static int levelBestChain;
    public static int bestChain;
    public static float barMaxWidth;
    public static boolean tutorialShown;
    public static boolean allowHints;
    public static boolean backgroundReady;
    public static boolean vibrationOn;
    static long lastSaveTime;
    public static boolean levelFailed;
    public static int totalCombos;
    public static int totalBombs;
    public static int totalSpecials;
    public static boolean bonusActive;
    public static int activeBonus;
    public static boolean bonusPending;
    public static long lastFrameTime;
    public static long lastAnimTime;
    /**
     * Only set in mode 6, as 50 * 1.4^level truncated to int, so it rises about 40% per level.
     */
    public static int panicRate;
    static int timeLimitSeconds;
    public static boolean musicOn;
    public static int moveCount;
    public static boolean popupVisible;
    public static boolean bonusPopup;
    public static boolean comboPopup;
    public static boolean scorePopup;
    public static int hintsEnabled;
    public static int hintType;
    public static boolean exitRequested;
    public static int effectFrame;
    public static float barWidth;
    static BitmapFactory.Options bitmapOptions;
    public static int totalFruitGoal;
    public static int fruitsCollected;
    static boolean boardChanged;
    static SharedPreferences.Editor GS_prodEd;
    private static String statusText;
    private static String detailText;
    private static Resources resources;
    private static GameView gameView;
    public static int comboScore;
    public static float scoreMultiplier;
    public static boolean newRecord;
    static Context appContext;
    public static int screenState;
    public static int gameMode;
    static Random random;
    static int backgroundIndex;
    static int bonusInterval;
    static int bonusCountdown;
    /**
     * Scaled background for the game view with the score panel drawn into it; it is decoded only
     * while it is still null, and later levels reuse the same bitmap.
     */
    static Bitmap GS_miscBitmap = null;
    static Bitmap GS_miscBitmapb = null;
    public static long pausedTime = 0L;
    /**
     * Nine drawable ids, indexed by backgroundIndex, which always stays within 0..8.
     */
    static int[] backgroundIds = new int[9];
    static Cell[][] drawBoard;
    static Cell[][] previousBoard;
    static LevelInfo[] levels;
    static int[][] cellFlags;
    static int touchX;
    static int touchY;
    static int[] columnHeights;
    public static int displayScore;
    public static int displayTarget;
    public static int timeAttackIndex;
    /**
     * Rows are indexed by backgroundIndex; the first fruitKindCount entries of a row are the
     * fruits a level may use.
     */
    static int[][] fruitSets;
    /**
     * Eight slots of chosen fruit ids, where -1 marks a slot not yet filled.
     */
    static int[] activeFruits;
    static int levelIndex;
    /**
     * Two swap cells stored as {row, col}, both -1 when no swap is pending.
     */
    public static int[][] swapCells;
    public static int targetScore;
    public static int currentScore;
    public static int lastMatchedFruit;
    public static int[] canSwipe;
    /**
     * Five goal slots, each {fruit id, count to collect}; a fruit id of -1 marks an unused slot.
     */
    public static int[][] fruitGoals;
    public static long[] goalTimes;
    /**
     * Holds the continuous-mode save: keys ending in 0, 1 and 2 give the level, score and bonus
     * that a restore reads back.
     */
    static SharedPreferences GS_prodPref;

    // Game modes: 4 classic, 5 gem mania, 6 score panic, 7 time attack, 8 continuous
    static void startLevel(boolean restorePreviousProgress) {
        // Read once; every last*Time field is set from this same value at the end, so all timers
        // start from one instant.
        currentTime = System.currentTimeMillis();
        // budget is computed from level before it is incremented two lines below.
        budget = 100;
        budget += level * 10;
        level += 1;
        elapsedTime = 0;
        selectedCount = 0;
        moveCount = 0;
        gameMode = getGameMode();
        // Difficulty is read as minutes, so a difficulty of 3 gives a 180-second time-attack
        // limit.
        timeLimitSeconds = GameActivity.getDifficulty() * 60;
        levelFailed = false;
        totalFruitGoal = 0;
        fruitsCollected = 0;
        statusText = "";
        detailText = "";
        for (int index = 0; index < 8; ++index)
            canSwipe[index] = 0;
        for (int slot = 0; slot < 5; ++slot) {
            fruitGoals[slot][0] = -1;
            fruitGoals[slot][1] = 0;
            goalTimes[slot] = 0;
        }
        // Continuous mode either starts fresh or, when restorePreviousProgress is set, resumes the
        // level, score and bonus saved in preferences, overwriting the level already incremented
        // above.
        if (gameMode == 8) {
            if (!restorePreviousProgress) {
                // levelMoves here still holds the value set during the previous startLevel call,
                // because the table loop that refreshes it runs further down; the same holds for
                // modes 4 and 5.
                remaining = levelMoves;
                goal = 100;
            } else {
                GS_prodEd.putInt("Swipedv1.0.0_gameexit", 0);
                level = GS_prodPref.getInt("Swipedv1.0.0_cn_game" + 0, 1);
                currentScore = GS_prodPref.getInt("Swipedv1.0.0_cn_game" + 1, 0);
                currentBonus = GS_prodPref.getInt("Swipedv1.0.0_cn_game" + 2, 0);
                // A restored level above 15 takes the move count of the last table entry.
                if (level <= 15) remaining = levels[level - 1].moves;
                else remaining = levels[14].moves;
                goal = 100;
            }
        }
        if (gameMode == 4 || gameMode == 5) {
            remaining = levelMoves;
            goal = 100;
        }
        if (gameMode == 6) {
            remaining = 0;
            // Score panic needs a score rather than moves: at level 1 the goal is 50 and panicRate
            // is 70, and at level 2 the goal is 100 and panicRate is 98.
            goal = level * 50;
            panicRate = (int) (50 * Math.pow(1.4, level));
        }
        if (gameMode == 7) {
            timeAttackIndex = GameView.getTimeAttackScreenIdx();
            // Time attack always uses level 6, so the table loop below takes its settings from
            // entry index 5.
            level = 6;
            remaining = timeLimitSeconds;
            goal = 100;
        }
        paused = false;
        hintCell = 0;
        countdown = 9;
        boardLeft = 0;
        boardTop = 80;
        pendingMatches = 0;
        comboScore = 0;
        hintType = -1;
        pendingDrops = 0;
        pendingFills = 0;
        pendingSpecials = 0;
        lastMatchedFruit = -1;
        dragX = 0;
        dragY = 0;
        boardChanged = false;
        // Per-level counters are folded into the running totals before being cleared, so they must
        // be added up before the resets that follow.
        totalMatches += levelMatches;
        totalCombos += levelCombos;
        totalBombs += levelBombs;
        totalSpecials += levelSpecials;
        if (levelBestChain > bestChain) bestChain = levelBestChain;
        levelMatches = 0;
        levelCombos = 0;
        levelBombs = 0;
        levelSpecials = 0;
        levelBestChain = 0;
        currentChain = 0;
        activeBonus = -1;
        swapCells[0][0] = -1;
        swapCells[0][1] = -1;
        swapCells[1][0] = -1;
        swapCells[1][1] = -1;
        selectedRow = -1;
        selectedCol = -1;
        targetRow = -1;
        targetCol = -1;
        barMaxWidth = 100;
        barWidth = 80;
        scoreMultiplier = 1;
        if (GameActivity.isSoundOn()) soundOn = true;
        else soundOn = false;
        if (GameActivity.isMusicOn()) musicOn = true;
        else musicOn = false;
        if (GameActivity.isVibrationOn()) vibrationOn = true;
        else vibrationOn = false;
        if (GameActivity.isHintsOn()) hintsEnabled = 1;
        else hintsEnabled = 0;
        // Restores the remaining bonus counts and clears the used flags for all 15 entries, not
        // just the current one.
        for (int levelNo = 0; levelNo < 15; ++levelNo) {
            levels[levelNo].firstBonusLeft = levels[levelNo].firstBonus;
            levels[levelNo].secondBonusLeft = levels[levelNo].secondBonus;
            levels[levelNo].thirdBonusLeft = levels[levelNo].thirdBonus;
            levels[levelNo].fourthBonusLeft = levels[levelNo].fourthBonus;
            levels[levelNo].firstBonusUsed = false;
            levels[levelNo].secondBonusUsed = false;
            levels[levelNo].thirdBonusUsed = false;
            levels[levelNo].fourthBonusUsed = false;
        }
        // Each pass overwrites the settings, so the last pass leaves those of entry level - 1.
        // Past level 15 only targetScore keeps growing, by 1000 per extra level; for example,
        // level 17 gives levels[14].targetScore + 2000, while the other settings stay those of
        // entry 14.
        for (int levelNo = 0; levelNo < level; ++levelNo) {
            if (levelNo >= 15) {
                targetScore = levels[14].targetScore + ((level - 15) * 1000);
                break;
            }
            targetScore = levels[levelNo].targetScore;
            levelMoves = levels[levelNo].moves;
            fruitKindCount = levels[levelNo].fruitKinds;
            firstBonus = levels[levelNo].firstBonus;
            secondBonus = levels[levelNo].secondBonus;
            thirdBonus = levels[levelNo].thirdBonus;
            fourthBonus = levels[levelNo].fourthBonus;
            levelIndex = levelNo;
        }
        // The added 1 keeps the divisor at least 1 when a level has no bonuses; budget 120 with
        // bonus counts 1, 1, 0, 0 gives 3 slots and an interval of 40.
        int bonusSlots = firstBonus + secondBonus + thirdBonus + fourthBonus + 1;
        bonusInterval = budget / bonusSlots;
        bonusCountdown = bonusInterval;
        for (int index = 0; index < 8; ++index)
            activeFruits[index] = -1;
        // Modes 4, 5 and 8 walk the nine backgrounds forward, so level 10 returns to index 0; mode
        // 7 uses the chosen screen index, set to 3 when it is outside 0..8; any other mode walks
        // them backward, starting at index 8 for level 1.
        if (gameMode == 4 || gameMode == 8 || gameMode == 5) backgroundIndex = (level - 1) % 9 + 0;
        else if (gameMode == 7) {
            if (timeAttackIndex < 0 || timeAttackIndex > 8) timeAttackIndex = 3;
            backgroundIndex = timeAttackIndex + 0;
        } else backgroundIndex = (8 - (level - 1) % 9) + 0;
        // Pick distinct fruits for this level from the background's fruit set; the first five get collect goals
        int goalSlot = 0;
        // Draws random picks from the background's first fruitKindCount fruits until it finds one
        // not already chosen. The do-while ends only on such a find, so those entries must hold
        // fruitKindCount distinct ids, and fruitKindCount may not exceed the 8 slots of
        // activeFruits.
        for (int kind = 0; kind < fruitKindCount; ++kind) {
            if (activeFruits[kind] < 0) {
                do {
                    int pick = randomInt() % fruitKindCount;
                    int fruit = fruitSets[backgroundIndex][pick];
                    boolean alreadyUsed = false;
                    for (int index = 0; index < fruitKindCount; ++index)
                        if (activeFruits[index] == fruit) {
                            alreadyUsed = true;
                            break;
                        }
                    if (!alreadyUsed) {
                        activeFruits[kind] = fruit;
                        // Only the first five fruits chosen get a collect goal, with counts taken
                        // from the level entry (capped at index 14); totalFruitGoal is their sum.
                        if (goalSlot < 5) {
                            int goalLevel = level - 1;
                            if (goalLevel > 14) goalLevel = 14;
                            fruitGoals[goalSlot][0] = activeFruits[kind];
                            fruitGoals[goalSlot][1] = levels[goalLevel].fruitGoals[goalSlot];
                            totalFruitGoal += fruitGoals[goalSlot][1];
                            ++goalSlot;
                        }
                        break;
                    }
                } while (true);
            }
        }
        effectFrame = 0;
        dragging = false;
        swapActive = false;
        cascading = false;
        swapReturning = false;
        acceptingInput = true;
        levelComplete = false;
        gameOver = false;
        newRecord = false;
        comboPopup = false;
        bonusPopup = false;
        scorePopup = false;
        popupVisible = false;
        allowHints = true;
        bonusActive = false;
        hintVisible = false;
        refilling = false;
        firstMove = true;
        bonusPending = false;
        shuffleNeeded = false;
        shuffling = false;
        bombActive = false;
        lineActive = false;
        movesWarning = false;
        timeWarning = false;
        exitRequested = false;
        tutorialShown = false;
        // Every cell is reset and given a random start delay of 2 to 8 when randomInt() is
        // non-negative, so cells do not all begin animating at the same frame.
        for (int row = 0; row < 8; ++row) {
            for (int col = 0; col < 8; ++col) {
                drawBoard[row][col].state = 8;
                drawBoard[row][col].fade = -1;
                drawBoard[row][col].x = 0;
                drawBoard[row][col].y = 0;
                drawBoard[row][col].startX = 0;
                drawBoard[row][col].startY = 0;
                drawBoard[row][col].shiftX = 0;
                drawBoard[row][col].shiftY = 0;
                drawBoard[row][col].selected = false;
                int delay = randomInt() % 7;
                drawBoard[row][col].delay = delay + 2;
                drawBoard[row][col].matched = false;
                drawBoard[row][col].exploding = false;
                drawBoard[row][col].special = false;
                drawBoard[row][col].frame = 0;
                drawBoard[row][col].falling = false;
                drawBoard[row][col].swapping = false;
                drawBoard[row][col].visible = false;
                drawBoard[row][col].angle = 0;
                drawBoard[row][col].bonus = 0;
                drawBoard[row][col].hinted = false;
                drawBoard[row][col].locked = false;
                drawBoard[row][col].layer = 2;
                cellFlags[row][col] = -1;
            }
        }
        // fillBoard runs after the reset and before the positions below are assigned.
        fillBoard();
        for (int row = 0; row < 8; ++row) {
            for (int col = 0; col < 8; ++col) {
                drawBoard[row][col].visible = true;
                // Cell centres lie on a 40-pixel grid that starts 80 pixels down: row 0, col 0
                // sits at (20, 100) and row 7, col 7 at (300, 380), while every cell starts from
                // the point (160, 240).
                drawBoard[row][col].x = col * 40 + 20;
                drawBoard[row][col].y = row * 40 + 80 + 20;
                drawBoard[row][col].startX = 160;
                drawBoard[row][col].startY = 240;
                drawBoard[row][col].originX = 160;
                drawBoard[row][col].originY = 240;
                drawBoard[row][col].scale = 1;
                float cellX = drawBoard[row][col].x;
                float cellY = drawBoard[row][col].y;
                float originX = drawBoard[row][col].originX;
                float originY = drawBoard[row][col].originY;
                // distance between the cell's centre and its origin point
                float distance = (float) Math.sqrt((originX - cellX) * (originX - cellX) + (originY - cellY) * (originY - cellY));
                // For row 0, col 0 this is sqrt(140² + 140²), about 198 pixels.
                drawBoard[row][col].distance = distance;
            }
        }
        lastFrameTime = System.currentTimeMillis();
        lastUpdateTime = System.currentTimeMillis();
        lastAnimTime = System.currentTimeMillis();
        if (soundOn) GameView.playSound(0);
        levelRunning = true;
        lastSaveTime = currentTime;
        lastHintTime = currentTime;
        lastComboTime = currentTime;
        lastMoveTime = currentTime;
        lastEffectTime = currentTime;
        lastBonusTime = currentTime;
        lastTickTime = currentTime;
        selectedCount = 0;
        if (GS_miscBitmap == null) {
            // Decoded with bitmapOptions and then stretched to the view's current size, so
            // gameView must already have been measured.
            GS_miscBitmap = BitmapFactory.decodeResource(resources, backgroundIds[backgroundIndex], bitmapOptions);
            GS_miscBitmap = Bitmap.createScaledBitmap(GS_miscBitmap, gameView.getWidth(), gameView.getHeight(), true);
            backgroundReady = true;
        }
        // A Canvas can only draw into a mutable bitmap, so an immutable one is replaced by a
        // mutable RGB_565 copy first.
        if (!GS_miscBitmap.isMutable())
            GS_miscBitmap = GS_miscBitmap.copy(Bitmap.Config.RGB_565, true);
        Canvas canvas = new Canvas(GS_miscBitmap);
        // Gem mania draws the score tab as one wide strip, while the other modes draw two separate
        // pieces of it.
        if (gameMode == 5) spriteDrawer.drawSpriteOn(canvas, R.drawable.sw_scoretab, -2, 0, 320, 87, 0, 0, 0.65f, 1);
        else {
            spriteDrawer.drawSpriteOn(canvas, R.drawable.sw_scoretab, -2, 0, 96, 87, 0, 0, 0.19f, 1);
            spriteDrawer.drawSpriteOn(canvas, R.drawable.sw_scoretab, 150, 0, 170, 87, 0.66f, 0, 1, 1);
        }
        // The second bitmap is copied only once, after the first panel is drawn, and is kept for
        // all later levels.
        if (GS_miscBitmapb == null) GS_miscBitmapb = Bitmap.createBitmap(GS_miscBitmap);
        layoutBoard();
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
            AnalyticsTracker.trackEvent(appContext, "/GameMode" + "-" + modeName, "Min-" + String.valueOf(timeLimitSeconds / 60), "NULL", 1L);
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
}
