/*
 * Each frame, draw() reads the static screen state set through setState and paints that screen
 * into the logical 320 by 480 space through the static SpriteRenderer. initResources must run
 * first, because it fills drawCanvas, loads every bitmap and seeds the rank tables. Animations
 * step by GameView.currentTime minus lastFrameTime, so their speed tracks elapsed time rather than
 * frame count. Most state is static and shared: the high-score screen reads GameActivity's mode,
 * best values and scoreStatus directly, and plusOneHolder learns of a screen change only through
 * setState.
 */
package com.ralrozo.swipedfruits;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Renders the non-game screens of Swiped Fruits: the splash poster, mode-select,
 * settings, new-game, high-score with its rank panel, the scrolling backgrounds
 * and the About page.
 *
 * A static {@link #state} field selects which screen {@link #draw()} renders this
 * frame. All drawing is forwarded to the shared {@link SpriteRenderer} in
 * {@link #drawCanvas}. The high-score lists are held in the static player* arrays below.
 */
public class ScreenRenderer {
    /**
     * Vertical position of the credits bitmap on the About screen; initResources sets it to 308,
     * and drawAbout moves it up and wraps it back to 308 once it drops below -420.
     */
    static float aboutScroll;
    /**
     * -1 leaves the scroll idle; 0 eases a negative scrollSpeed up to zero and 1 eases a positive
     * one down to zero, and both then reset to -1.
     */
    static int scrollDirection;
    /**
     * Top y of the scrolling bitmap, held between -578 and 0 by both scrolling draw methods.
     */
    static float scrollOffset;
    /**
     * Added to scrollOffset once per frame while scrollDirection is 0 or 1; the speed itself is
     * not scaled by frame time, only its easing is.
     */
    static float scrollSpeed;
    /**
     * Read by draw() to pick the screen; change it through setState so plusOneHolder is told.
     */
    private static int state = 0;

    /** Live reference to the sprite renderer; nearly every draw method forwards here. */
    public static SpriteRenderer drawCanvas = null;
    /**
     * True draws the local list under the my-phone tab; false draws the online tab and a list that
     * depends on GameActivity.scoreStatus.
     */
    public static boolean showLocalList = true;
    public static boolean panelOpen = true;
    /**
     * One row per game mode 0 to 6 with four ascending cut-offs; a value below column k gives rank
     * k, and a value at or above column 3 gives rank 4.
     */
    static int[][] rankThresholds = new int[7][4];
    /**
     * Indexed by rank 0 to 4, so the last name belongs to the top rank.
     */
    private static String[] rankNames = new String[5];
    public static float timerValue = 0.0f;

    int lastIndex = 0;
    /**
     * Phase of the share-button pulse, advanced in drawShareButton by frame time divided by 150.
     */
    float pulseAngle;
    int pendingIndex = 0;

    // More games badge animation state
    float badgeSize = 64.0f;
    /**
     * True while the badge shrinks toward 44, false while it grows toward 64.
     */
    boolean badgeShrinking = true;

    /**
     * When true, drawAbout stops moving the credits but keeps drawing them where they are.
     */
    static boolean scrollPaused = false;

    /**
     * Parallel arrays: index i of names, scores and levels together forms row i of the ten-row
     * table drawn by drawScoreList.
     */
    public static String[] playerNames = new String[10];
    public static long[] playerScores = new long[10];
    public static int[] playerLevels = new int[10];

    /**
     * Gold text colour; drawScoreList switches it to a pale tint for its rows and restores gold at
     * its end, so later draws see gold again.
     */
    static int highlightColor = Color.argb(255, 0xFF, 0xD1, 0x00);
    static int shadowColor = Color.argb(255, 0, 0, 0);

    /**
     * Set only as a side effect of drawScoreList: false while scoreStatus is 0, true when it is 1;
     * the local list leaves it unchanged.
     */
    public static boolean connectionFailed = false;

    static float fadeAmount = 0.0f;

    // Bitmaps for the scrolling screens
    public Bitmap background = null;
    /**
     * Its top 40 percent and bottom 60 percent are drawn as header and footer bands over the
     * scrolling background.
     */
    public Bitmap overlay = null;

    public ScreenRenderer(Context context) {
        // Writes the field directly instead of calling setState, so plusOneHolder is not notified
        // here.
        state = 0;
        this.background = null;
        this.overlay = null;
    }

    /**
     * Sets the current screen and notifies GameActivity.plusOneHolder whether
     * the title screen (state 0) or another screen is now showing.
     */
    public static void setState(int newState) {
        state = newState;
        // With no holder set the state still changes; only the notification is skipped.
        if(GameActivity.plusOneHolder != null) {
            if(state == 0) {
                GameActivity.plusOneHolder.onTitleScreen();
            } else {
                GameActivity.plusOneHolder.onOtherScreen();
            }
        }

    }

    public static int getState() {
        return state;
    }

    /**
     * Must run before any draw call: it resets the scroll positions, fills the rank tables and
     * takes the renderer from GameView. The six full-screen backgrounds load through
     * loadBitmapRgb565 and the remaining images through loadBitmap.
     */
    public static void initResources() {
        aboutScroll = 308.0f;
        scrollDirection = -1;
        scrollOffset = 0.0f;
        // Modes 0 to 2 share the cut-offs 3, 6, 9 and 12, while modes 3 to 6 use rising cut-offs,
        // 15000 up to 900000.
        rankThresholds[0][0] = 3;
        rankThresholds[0][1] = 6;
        rankThresholds[0][2] = 9;
        rankThresholds[0][3] = 12;
        rankThresholds[1][0] = 3;
        rankThresholds[1][1] = 6;
        rankThresholds[1][2] = 9;
        rankThresholds[1][3] = 12;
        rankThresholds[2][0] = 3;
        rankThresholds[2][1] = 6;
        rankThresholds[2][2] = 9;
        rankThresholds[2][3] = 12;
        rankThresholds[3][0] = 15000;
        rankThresholds[3][1] = 20000;
        rankThresholds[3][2] = 28000;
        rankThresholds[3][3] = 35000;
        rankThresholds[4][0] = 70000;
        rankThresholds[4][1] = 100000;
        rankThresholds[4][2] = 125000;
        rankThresholds[4][3] = 150000;
        rankThresholds[5][0] = 150000;
        rankThresholds[5][1] = 200000;
        rankThresholds[5][2] = 250000;
        rankThresholds[5][3] = 300000;
        rankThresholds[6][0] = 400000;
        rankThresholds[6][1] = 600000;
        rankThresholds[6][2] = 750000;
        rankThresholds[6][3] = 900000;
        rankNames[0] = "Amateur";
        rankNames[1] = "Good Learner";
        rankNames[2] = "Skilled Gamer";
        rankNames[3] = "Master Tactician";
        rankNames[4] = "Legendary Wizard";
        // drawCanvas has to be assigned before the loads below, which all go through it.
        drawCanvas = GameView.getDrawCanvas();
        drawCanvas.loadBitmapRgb565(R.drawable.sw_poster_hd);
        drawCanvas.loadBitmapRgb565(R.drawable.sw_aboutbg);
        drawCanvas.loadBitmapRgb565(R.drawable.highscorebg_hd);
        drawCanvas.loadBitmapRgb565(R.drawable.sw_settingbg_hd);
        drawCanvas.loadBitmapRgb565(R.drawable.sw_selectbg_hd);
        drawCanvas.loadBitmapRgb565(R.drawable.newgamebg_hd);
        drawCanvas.loadBitmap(R.drawable.sw_selectbg_frame);
        drawCanvas.loadBitmap(R.drawable.sw_title_hd);
        drawCanvas.loadBitmap(R.drawable.namescorelvl);
        drawCanvas.loadBitmap(R.drawable.myphonetab);
        drawCanvas.loadBitmap(R.drawable.onlinetab);
        drawCanvas.loadBitmap(R.drawable.settingtext_hd);
        drawCanvas.loadBitmap(R.drawable.selectbg_text);
        drawCanvas.loadBitmap(R.drawable.gamemode_head);
        drawCanvas.loadBitmap(R.drawable.rateit_txt);
        drawCanvas.loadBitmap(R.drawable.new_but_hd);
        drawCanvas.loadBitmap(R.drawable.btn_taptoshare);
        drawCanvas.loadBitmap(R.drawable.exit_screen);
        drawCanvas.loadBitmap(R.drawable.crosspromo_bg);
    }

    /**
     * Draws the screen selected by the current state.
     *
     * Cases 1, 2, 5, 9, 15 and 19 all share the new-game backdrop, and cases
     * 6-8 and 10-13 all share the high-score screen.
     */
    public void draw() {
        switch(state) {
            case 0:
                drawPoster();
                // Drawn after the poster so the pulsing button sits on top of it.
                drawShareButton();
                break;
            case 1:
            case 2:
            case 5:
            case 9:
            case 15:
            case 19:
                drawNewGame();
                break;
            case 3:
                drawSelect();
                break;
            case 4:
                drawSettings();
                break;
            case 6:
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
                drawHighScore();
                break;
            case 16:
                drawScrollingBackground();
                break;
            case 17:
                drawScrollingBackgroundAlt();
                break;
            case 18:
                drawAbout();
            // Case 18 has no break but falls into the empty case 14 and default, so nothing more
            // is drawn; states 14 and any unlisted value draw nothing here.
            case 14:
            default:
                break;
        }

    }

    private void drawShareButton() {
        this.pulseAngle += (GameView.currentTime - GameView.lastFrameTime) / 150.0F;
        // The seventh argument, 0.5 + cos(pulseAngle), swings between -0.5 and 1.5, one full swing
        // each 2π times 150, about 942 time units.
        drawCanvas.drawRotatedSprite(R.drawable.btn_taptoshare, 232.0F, 92.0F, 50.0F, 80.0F,
                1.0F / 2.0F + (float) Math.cos(this.pulseAngle),
                250.0F, 102.0F);
    }

    public void drawSettings() {
        drawCanvas.drawSpriteFull(R.drawable.sw_settingbg_hd, 0.0F, 0.0F, 320.0F, 480.0F);
        drawCanvas.drawSprite(R.drawable.selectbg_text, 118.0F, 5.0F, 128.0F, 32.0F, 0.0F, 0.25F, 1.0F, 0.375F);
        // The four labels take successive fifths of settingtext_hd's height (0 to 0.2, 0.2 to 0.4,
        // 0.4 to 0.6, 0.6 to 0.8), stacked at y 127, 188, 249 and 305.
        drawCanvas.drawSprite(R.drawable.settingtext_hd, 50.0F, 127.0F, 175.0F, 34.0F, 0.0F, 0.0F, 1.0F, 0.2F);
        drawCanvas.drawSprite(R.drawable.settingtext_hd, 50.0F, 188.0F, 175.0F, 34.0F, 0.0F, 0.2F, 1.0F, 0.4F);
        drawCanvas.drawSprite(R.drawable.settingtext_hd, 50.0F, 249.0F, 175.0F, 34.0F, 0.0F, 0.4F, 1.0F, 0.6F);
        drawCanvas.drawSprite(R.drawable.settingtext_hd, 50.0F, 305.0F, 175.0F, 34.0F, 0.0F, 0.6F, 1.0F, 0.8F);
    }

    public void drawSelect() {
        drawCanvas.drawSpriteFull(R.drawable.sw_selectbg_hd, 0.0F, 0.0F, 320.0F, 480.0F);
        // selectbg_text is cut into eighths of its height: this screen uses the first two,
        // settings the third, About the fourth, and the scrolling screens the right half of the
        // seventh.
        drawCanvas.drawSprite(R.drawable.selectbg_text, 63.0F, 2.0F, 128.0F, 32.0F, 0.0F, 0.0F, 1.0F, 0.125F);
        drawCanvas.drawSprite(R.drawable.selectbg_text, 130.0F, 5.0F, 128.0F, 32.0F, 0.0F, 0.125F, 1.0F, 0.25F);
        this.drawTimeAttackFrame();
    }

    public void drawTimeAttackFrame() {
        // Index 3 of each array holds the frame's width / height
        float[] columnX = new float[]{23.0F, 115.0F, 206.0F, 116.0F};
        float[] rowY = new float[]{47.0F, 171.0F, 296.0F, 126.0F};
        // The index maps to a three-by-three grid: index 5 gives column 5 % 3 = 2 and row 5 / 3 =
        // 1, so the 116 by 126 frame is drawn at (206, 171).
        int column = GameView.getTimeAttackBgIndex() % 3;
        int row = GameView.getTimeAttackBgIndex() / 3;
        drawCanvas.drawSpriteFull(R.drawable.sw_selectbg_frame, columnX[column], rowY[row], columnX[3], rowY[3]);
    }

    public void drawMoreGamesBadge() {
        // The size changes by delta times 3, that is 0.024 per time unit, so one 20 px swing
        // between 64 and 44 takes about 833 units.
        float delta = (GameView.currentTime - GameView.lastFrameTime) * 0.008F;
        // The two if-blocks run in turn each frame, and each one reaching its limit flips
        // badgeShrinking, which makes a ping-pong between 44 and 64.
        if(this.badgeSize < 64.0F && !this.badgeShrinking) {
            this.badgeSize += delta * 3.0F;
            if(this.badgeSize >= 64.0F) {
                this.badgeSize = 64.0F;
            }
        } else {
            this.badgeShrinking = true;
        }

        if(this.badgeSize > 44.0F && this.badgeShrinking) {
            this.badgeSize -= delta * 3.0F;
            if(this.badgeSize <= 44.0F) {
                this.badgeSize = 44.0F;
            }
        } else {
            this.badgeShrinking = false;
        }

        // Keeps the badge centred on (163, 358) by shifting the 64 px box at (131, 326) by half of
        // 64 minus badgeSize; at size 44 the draw starts at (141, 336).
        drawCanvas.drawSpriteFull(R.drawable.new_but_hd,
                131.0F + 64.0F / 2.0F - this.badgeSize / 2.0F,
                326.0F - this.badgeSize / 2.0F + 64.0F / 2.0F,
                this.badgeSize, this.badgeSize);
    }

    /**
     * Renders the About screen: the background, then (on state 18) the credits
     * bitmap scrolling upwards and wrapping around, with the top and bottom
     * parts of the background redrawn over it.
     */
    public void drawAbout() {
        drawCanvas.drawSpriteFull(R.drawable.sw_aboutbg, 0.0F, 0.0F, 320.0F, 480.0F);
        if(state == 18) {
            // Moves the credits 780 px per 15000 time units, so the 728 px trip from 308 down to
            // -420 takes 14000 units before it wraps.
            float scrollStep = 780.0F * ((float)(GameView.currentTime - GameView.lastFrameTime) / 15000.0F);
            if(!scrollPaused) {
                aboutScroll -= scrollStep;
            }

            if(aboutScroll < -420.0F) {
                aboutScroll = 308.0F;
            }

            // Drawn between the full background and the two bands redrawn after it, so the credits
            // only show in the gap between y 52 and y 320.
            drawCanvas.drawBitmapFull(this.background, 32, (int) aboutScroll, 256, 512);
            drawCanvas.drawSprite(R.drawable.sw_aboutbg, 0.0F, 0.0F, 320.0F, 52.0F, 0.0F, 0.0F, 1.0F, 0.1F);
            drawCanvas.drawSprite(R.drawable.sw_aboutbg, 0.0F, 320.0F, 320.0F, 160.0F, 0.0F, 0.67F, 1.0F, 1.0F);
            drawCanvas.drawSprite(R.drawable.selectbg_text, 124.0F, 5.0F, 128.0F, 32.0F, 0.0F, 0.375F, 1.0F, 0.5F);
        }

    }

    public void drawNewGame() {
        drawCanvas.drawSpriteFull(R.drawable.newgamebg_hd, 0.0F, 0.0F, 320.0F, 480.0F);
    }

    public static void drawHighScore() {
        // Runs loadScores on every frame this screen is drawn, before any painting.
        GameActivity.loadScores();
        drawCanvas.drawSpriteFull(R.drawable.highscorebg_hd, 0.0F, 0.0F, 321.0F, 480.0F);
        drawCanvas.drawSpriteFull(R.drawable.namescorelvl, 4.0F, 156.0F, 320.0F, 32.0F);
        // Each mode takes a band about a seventh of gamemode_head's height from its left 71
        // percent; down the texture the bands run in mode order 0, 3, 4, 5, 6, 1, 2, and a mode
        // outside 0 to 6 draws no header.
        switch(GameActivity.gameMode) {
            case 0:
                drawCanvas.drawSprite(R.drawable.gamemode_head, 8.0F, -6.0F, 182.0F, 37.0F, 0.0F, 0.0F, 0.71F, 0.14F);
                break;
            case 1:
                drawCanvas.drawSprite(R.drawable.gamemode_head, 8.0F, -6.0F, 182.0F, 37.0F, 0.0F, 0.7F, 0.71F, 0.84F);
                break;
            case 2:
                drawCanvas.drawSprite(R.drawable.gamemode_head, 8.0F, -6.0F, 182.0F, 37.0F, 0.0F, 0.85F, 0.71F, 1.0F);
                break;
            case 3:
                drawCanvas.drawSprite(R.drawable.gamemode_head, 8.0F, -6.0F, 182.0F, 37.0F, 0.0F, 0.14F, 0.71F, 0.28F);
                break;
            case 4:
                drawCanvas.drawSprite(R.drawable.gamemode_head, 8.0F, -6.0F, 182.0F, 37.0F, 0.0F, 0.28F, 0.71F, 0.42F);
                break;
            case 5:
                drawCanvas.drawSprite(R.drawable.gamemode_head, 8.0F, -6.0F, 182.0F, 37.0F, 0.0F, 0.42F, 0.71F, 0.56F);
                break;
            case 6:
                drawCanvas.drawSprite(R.drawable.gamemode_head, 8.0F, -6.0F, 182.0F, 37.0F, 0.0F, 0.56F, 0.71F, 0.7F);
        }

        // showLocalList = true draws the "my phone" tab and the local list, while
        // false waits on GameActivity.scoreStatus.
        if(showLocalList) {
            drawCanvas.drawSpriteFull(R.drawable.myphonetab, 4.0F, 88.0F, 320.0F, 58.0F);
        } else {
            drawCanvas.drawSpriteFull(R.drawable.onlinetab, 4.0F, 88.0F, 320.0F, 58.0F);
        }

        drawScoreList();
    }

    static void drawScoreList() {
        // The rank panel is drawn before the pale tint is set below, so it uses highlightColor as
        // it stands, which is gold after any earlier call restored it.
        drawRankPanel();
        highlightColor = Color.argb(255, 0xF4, 0xFC, 0xFF);
        if(showLocalList) {
            int y = 195;

            for(int row = 0; row < 10; ++row) {
                // Columns are centred at x 69, 191 and 280, and rows step 20 px down from y 195,
                // so the tenth row lands at y 375.
                drawCanvas.drawCenteredText(playerNames[row], 69, y, 15, highlightColor, GameView.fontKarla, true);
                String.valueOf(playerScores[row]).length();
                drawCanvas.drawCenteredText(String.valueOf(playerScores[row]), 191, y, 15, highlightColor, GameView.fontKarla, true);
                String.valueOf(playerLevels[row]).length();
                drawCanvas.drawCenteredText(String.valueOf(playerLevels[row]), 280, y, 15, highlightColor, GameView.fontKarla, true);
                y += 20;
            }
        } else {
            // scoreStatus 0 shows the connecting message, 2 the list and 1 the failure message;
            // any other value draws nothing below the tab.
            if(GameActivity.scoreStatus == 0) {
                connectionFailed = false;
                String connectingMsg = "Connecting, Please wait...";
                int msgLen = connectingMsg.length();
                // Centres by assuming 7 px per character: the 26-character message gives 160 - 182
                // / 2 = 69.
                drawCanvas.drawLeftText(connectingMsg, 160 - msgLen * 7 / 2, 282, 15, highlightColor, GameView.fontKarla);
            }

            if(GameActivity.scoreStatus == 2) {
                int y = 195;

                for(int row = 0; row < 10; ++row) {
                    drawCanvas.drawCenteredText(playerNames[row], 69, y, 15, highlightColor, GameView.fontKarla, true);
                    String.valueOf(playerScores[row]).length();
                    drawCanvas.drawCenteredText(String.valueOf(playerScores[row]), 191, y, 15, highlightColor, GameView.fontKarla, true);
                    String.valueOf(playerLevels[row]).length();
                    drawCanvas.drawCenteredText(String.valueOf(playerLevels[row]), 280, y, 15, highlightColor, GameView.fontKarla, true);
                    y += 20;
                }
            } else if(GameActivity.scoreStatus == 1) {
                connectionFailed = true;
                String failedMsg = "Connection failed";
                int failedLen = failedMsg.length();
                // The 17-character message gives 160 - 119 / 2, with integer division, x = 101.
                drawCanvas.drawLeftText(failedMsg, 160 - failedLen * 7 / 2, 282, 15, highlightColor, GameView.fontKarla);
            }
        }

        // Restores gold so text drawn after this call is not left in the pale tint.
        highlightColor = Color.argb(255, 0xFF, 0xD1, 0x00);
    }

    public void drawPoster() {
        drawCanvas.drawSpriteFull(R.drawable.sw_poster_hd, 0.0F, 0.0F, 320.0F, 480.0F);
        drawCanvas.drawSpriteFull(R.drawable.sw_title_hd, 40.0F, 0.0F, 256.0F, 128.0F);
    }

    /**
     * Scrolls the background bitmap: while scrollDirection is 0 or 1, scrollSpeed
     * is eased back towards 0 and then scrollDirection is reset to -1 (idle).
     * The offset is clamped to [-578, 0] so the bitmap never scrolls past its extent.
     */
    void drawScrollingBackground() {
        // Easing step is frame time divided by 600; with 16 units per frame it is about 0.027, so
        // a speed of -5 under direction 0 reaches zero after about 188 frames.
        float accel = (float)(GameView.currentTime - GameView.lastFrameTime) / 60.0F * 0.1F;
        if(scrollDirection >= 0) {
            if(scrollDirection == 0) {
                scrollSpeed += accel;
                if(scrollSpeed >= 0.0F) {
                    scrollDirection = -1;
                    scrollSpeed = 0.0F;
                }
            }

            if(scrollDirection == 1) {
                scrollSpeed -= accel;
                if(scrollSpeed <= 0.0F) {
                    scrollDirection = -1;
                    scrollSpeed = 0.0F;
                }
            }

            // The offset moves only while direction is 0 or 1; once idle it stays put.
            scrollOffset += scrollSpeed;
        }

        if(scrollOffset > 0.0F) {
            scrollOffset = 0.0F;
        }

        // With the 1024 px bitmap drawn at y -578, its bottom edge lands at y 446, just above the
        // footer band that starts at 405.
        if(scrollOffset < -578.0F) {
            scrollOffset = -578.0F;
        }

        drawCanvas.drawBitmapFull(this.background, 0, (int) scrollOffset, 320, 1024);
        // The header band takes the overlay's top 40 percent into y -5 to 47, and the footer its
        // lower 60 percent into y 405 to 482.
        drawCanvas.drawBitmapCropped(this.overlay, 0, -5, 320, 52, 0.0F, 0.0F, 1.0F, 0.4F);
        drawCanvas.drawBitmapCropped(this.overlay, 0, 405, 320, 77, 0.0F, 0.4F, 1.0F, 1.0F);
        drawCanvas.drawSprite(R.drawable.selectbg_text, 126.0F, -5.0F, 64.0F, 32.0F, 0.5F, 0.75F, 1.0F, 0.875F);
    }

    /**
     * Same body as {@link #drawScrollingBackground()}; drawn for state 17.
     */
    void drawScrollingBackgroundAlt() {
        // Shares the same static scroll fields as drawScrollingBackground, so switching between
        // states 16 and 17 keeps the scroll position and speed.
        float accel = (float)(GameView.currentTime - GameView.lastFrameTime) / 60.0F * 0.1F;
        if(scrollDirection >= 0) {
            if(scrollDirection == 0) {
                scrollSpeed += accel;
                if(scrollSpeed >= 0.0F) {
                    scrollDirection = -1;
                    scrollSpeed = 0.0F;
                }
            }

            if(scrollDirection == 1) {
                scrollSpeed -= accel;
                if(scrollSpeed <= 0.0F) {
                    scrollDirection = -1;
                    scrollSpeed = 0.0F;
                }
            }

            scrollOffset += scrollSpeed;
        }

        if(scrollOffset > 0.0F) {
            scrollOffset = 0.0F;
        }

        if(scrollOffset < -578.0F) {
            scrollOffset = -578.0F;
        }

        drawCanvas.drawBitmapFull(this.background, 0, (int) scrollOffset, 320, 1024);
        drawCanvas.drawBitmapCropped(this.overlay, 0, -5, 320, 52, 0.0F, 0.0F, 1.0F, 0.4F);
        drawCanvas.drawBitmapCropped(this.overlay, 0, 405, 320, 77, 0.0F, 0.4F, 1.0F, 1.0F);
        drawCanvas.drawSprite(R.drawable.selectbg_text, 126.0F, -5.0F, 64.0F, 32.0F, 0.5F, 0.75F, 1.0F, 0.875F);
    }

    /**
     * Draws the rank banner for the current game mode and the player's next-rank
     * progress. Modes below 3 rank by level, modes 3 and up rank by score.
     */
    static void drawRankPanel() {
        int threshold = GameActivity.firstLevel;
        String valueText;
        int value;
        // Modes 0 to 2 measure firstLevel and the rest firstScore cast to int; the right-hand band
        // of gamemode_head drawn in each branch marks which one applies.
        if(GameActivity.gameMode < 3) {
            threshold = GameActivity.firstLevel;
            valueText = "" + GameActivity.firstLevel;
            value = GameActivity.firstLevel;
            drawCanvas.drawSprite(R.drawable.gamemode_head, 186.0F, -2.0F, 70.0F, 40.0F, 0.71F, 0.0F, 1.0F, 0.17F);
        } else {
            threshold = (int) GameActivity.firstScore;
            valueText = "" + GameActivity.firstScore;
            value = (int) GameActivity.firstScore;
            drawCanvas.drawSprite(R.drawable.gamemode_head, 186.0F, -2.0F, 70.0F, 40.0F, 0.71F, 0.17F, 1.0F, 0.33F);
        }

        int rank;
        // Example: mode 4 with a score of 110000 is not below 70000 or 100000 but is below 125000,
        // so rank is 2.
        if(threshold < rankThresholds[GameActivity.gameMode][0]) {
            rank = 0;
        } else if(threshold < rankThresholds[GameActivity.gameMode][1]) {
            rank = 1;
        } else if(threshold < rankThresholds[GameActivity.gameMode][2]) {
            rank = 2;
        } else if(threshold < rankThresholds[GameActivity.gameMode][3]) {
            rank = 3;
        } else {
            rank = 4;
        }

        // Ranks 0 to 3 show the next cut-off, rankThresholds[mode][rank], and the next name; in
        // the example above that is "Get Score 125000" with Skilled Gamer then Master Tactician.
        // Reading rankNames[rank + 1] stays within the five names because rank is below 4 here.
        if(rank < 4) {
            String promotionText;
            if(GameActivity.gameMode < 3) {
                valueText = "" + GameActivity.firstLevel;
                value = GameActivity.firstLevel;
                valueText.length();
                drawCanvas.drawLeftText(valueText, 250, 20, 18, highlightColor, GameView.fontOpenSans);
                promotionText = "Your Current Rank is\n\nReach Level " + rankThresholds[GameActivity.gameMode][rank] + " to be promoted to";
            } else {
                valueText = "" + GameActivity.firstScore;
                value = (int) GameActivity.firstScore;
                valueText.length();
                drawCanvas.drawLeftText(valueText, 250, 20, 18, highlightColor, GameView.fontOpenSans);
                promotionText = "Your Current Rank is\n\nGet Score " + rankThresholds[GameActivity.gameMode][rank] + " to be promoted to";
            }

            drawCanvas.drawMultilineText(promotionText, 155, 43, 12, highlightColor, GameView.fontKarla, drawCanvas.ALIGN_CENTER, 2);
            drawCanvas.drawMultilineText(rankNames[rank] + "\n\n" + rankNames[rank + 1], 155, 56, 14, Color.WHITE, GameView.fontKarla, drawCanvas.ALIGN_CENTER, 0);
        } else {
            if(GameActivity.gameMode < 3) {
                valueText = "" + GameActivity.firstLevel;
                valueText.length();
                // At the top rank the value is drawn 2 px lower, at y 22, than in the branch
                // above.
                drawCanvas.drawLeftText(valueText, 250, 22, 18, highlightColor, GameView.fontOpenSans);
            } else {
                valueText = "" + GameActivity.firstScore;
                valueText.length();
                drawCanvas.drawLeftText(valueText, 250, 22, 18, highlightColor, GameView.fontOpenSans);
            }

            // The top rank needs no cut-off, so both lines are fixed text centred at x 160.
            drawCanvas.drawAlignedText("Your Current Rank is", 160, 46, 12, highlightColor, GameView.fontKarla, Paint.Align.CENTER);
            drawCanvas.drawAlignedText("Legendary Wizard", 160, 62, 14, Color.WHITE, GameView.fontKarla, Paint.Align.CENTER);
        }

    }

}
