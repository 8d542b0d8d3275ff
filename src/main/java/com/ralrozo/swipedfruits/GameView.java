/*
 * Hosts the game on a SurfaceView: it builds the shared buttons, sounds and fonts, draws each
 * frame for the current mode (0 menu, 1 in game, 2 loading), and turns touches into button clicks,
 * scrolling and game input. The render thread calls drawScreen, while onTouchEvent runs on the UI
 * thread; the volatile drawing and rendering flags form a handshake so touch handling and frame
 * drawing never run at the same time. A button reports back through onClick or onToggle, keyed by
 * its resource id, and those handlers change the screen number in ScreenRenderer, fields of
 * GameState and flags on GameActivity. setScreenSize has to run before initResources, because the
 * button areas are computed from the stored screen size, and touches and the switch out of the
 * loading mode wait until initResources clears loading.
 */
package com.ralrozo.swipedfruits;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.adlibrary2.IGT_Ad_IntsDataHelper;
import com.ralrozo.an.analytics.AnalyticsTracker;
import com.ralrozo.an.commonlibrary.MoreGamesDialog;

/**
 * Main view of the game.
 * Contains all layouts, button definitions, class initializations, etc.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback,
		IGT_Ad_IntsDataHelper.IGT_IntsAdListener, ClickListener,
		ToggleListener {

	/**
	 * Used for assets, sound loading and resources; onClick casts it to GameActivity to reach the
	 * handler and to Activity for sharing, so those paths need it to be that activity.
	 */
	private Context context;
	/**
	 * Passed to the SpriteRenderer when it is created on the first frame; later changes are not
	 * forwarded.
	 */
	private boolean mediumRes;

	/**
	 * The canvas of the most recent frame, handed to every button's handleTouch and draw; it stays
	 * null until drawScreen has run once.
	 */
	Canvas currentCanvas;
	/**
	 * One Bundle is reused for every handler message, and keys are never removed, so a message
	 * also carries keys put by earlier clicks, such as "alert" and "ads".
	 */
	Bundle messageData;
	/**
	 * Created in the constructor and started in surfaceCreated, which happens only once.
	 */
	public RenderThread renderThread;
	/**
	 * Created in createButtons and null until it has run; the static fields are shared by every
	 * GameView instance.
	 */
	public static Button newGameButton, highscoresButton, settingsButton,
			backButton, classicButton, scorePanicButton,
			helpButton, aboutButton, resumeButton, mainMenuButton,
			pauseButton, optionButton, gameModeButton, settings2Button,
			selectBgButton, nextLevelButton, timeAttackButton,
			continuousButton, gemmaniaButton, myPhoneTab, onlineTab,
			fiveMinutesButton, tenMinutesButton,
			thirtyMinutesButton, gamePlayButton,
			retryButton, toggleSound, toggleMusic,
			toggleVibrate, toggleNotify, shareButton, sf2LinkButton,
			menuLeaderboardButton, menuAchievementsButton,
			highscoreAchievementsButton, highscoreLeaderboardButton,
			rateButton, localHighscoreButton;
	private static Button submitButton, score1Button;

	private Button weeklyOnButton, monthlyOnButton, weeklyOffButton,
			monthlyOffButton, moreGamesButton, oneMinuteButton,
			resetContinueButton;
	/**
	 * Set true by the leaderboard button on the highscores hub and false by the local highscore
	 * button; the mode buttons on screens 5 and 9 read it to choose between the online leaderboard
	 * and the local score list.
	 */
	public static boolean openPlayLeaderboard;
	/**
	 * currentTime is taken at the start of each frame and lastFrameTime at its end in updateFps,
	 * so GameState.update sees the gap between two frame starts; touch stamps copy currentTime, so
	 * they carry frame time rather than event time.
	 */
	static long currentTime, lastFrameTime;
	/**
	 * Stays true until initResources finishes; while it holds, touches are ignored and the loading
	 * mode does not switch to the menu.
	 */
	boolean loading = true;
	LoadingScreen loadingScreen;
	/**
	 * 0 is the menu, 1 is a running game and 2 is the loading screen; the constructor starts at 2,
	 * and drawScreen switches on this value each frame.
	 */
	static int mode;
	static int screenWidth, screenHeight;
	public static Typeface fontDroidSerif, fontLiberation, fontKarla,
			fontOpenSans;
	private static Message pendingMessage;
	private static SoundPool soundPool;
	/**
	 * Handles returned by SoundPool.load; playSound maps small numbers to them.
	 */
	private static int soundGemDisappear, soundOpening, soundButton,
			soundMagician, soundWitch, soundBeep, soundClosing, soundSuperb,
			soundGood, soundFantastic, soundExcellent, soundIncredible,
			soundCombo, soundGemSwipedFall, soundGemSwiped, soundScore;

	/**
	 * Set to the frame time of the last ACTION_DOWN that no button consumed.
	 */
	public static double touchStamp;
	public static double touchStampEnd;

	/**
	 * Shared decode options for the help and about images: RGB_565 and no density scaling, so the
	 * bitmaps are decoded at their stored pixel size without alpha.
	 */
	static BitmapFactory.Options bitmapOptions;
	public static boolean touching;
	/**
	 * Created lazily on the first frame, because it needs a canvas; getDrawCanvas returns null
	 * before then.
	 */
	private static SpriteRenderer drawCanvas;
	private static long lastFpsTime;
	private static int frameCount;
	/**
	 * fps keeps two decimals; fpsValue is its whole part, returned by getFPS.
	 */
	private static double fps;
	private static int fpsValue;
	/**
	 * Static, so only the first frame drawn by any instance creates the SpriteRenderer; the
	 * constructor resets it so a new view builds its own.
	 */
	private static boolean initialized;
	boolean plusOneResumed = false;
	/**
	 * Cached copy of GameState.getGameState(), refreshed on every drawGameMenu call.
	 */
	private int gameState;
	/**
	 * The ScreenRenderer instance that draws menu backgrounds and holds the background and overlay
	 * bitmaps; the screen number itself lives in static ScreenRenderer state.
	 */
	private ScreenRenderer menuState;
	/**
	 * Raised by the touch side before it handles an event; the render loop waits while it is set.
	 */
	public static volatile boolean drawing = false;
	/**
	 * Raised by the render loop for the length of a frame; the touch side waits while it is set.
	 */
	public static volatile boolean rendering = false;
	/**
	 * Cell of the 3 by 3 background grid chosen on screen 3, from 0 to 8, counted row by row; it
	 * starts at 5.
	 */
	private static int timeAttackBgIndex = 5;
	boolean unusedFlag4 = false;
	/**
	 * Raw Y of the last event in view pixels, not in the converted coordinates used for hit tests.
	 */
	int lastTouchY = 0;
	/**
	 * Enables the badge on the main menu; the more-games click clears it and stores a timestamp.
	 */
	public static boolean moreGamesEnabled = true;

	/**
	 * Cleared on each ACTION_DOWN and set by onClick, so onTouchEvent can tell whether a button
	 * used the press.
	 */
	public static boolean touchHandled = false;
	public static boolean touchEnded = false;
	/**
	 * Per-move change of the help page scroll offset: -5 when the finger moves up and 5 when it
	 * moves down.
	 */
	float scrollStep;
	/**
	 * Direction of the last help page drag; ACTION_UP uses it to start a fling the same way.
	 */
	private boolean scrollingUp = false;

	/**
	 * Chooses whether the online list shows the monthly or the weekly scores; it drives which half
	 * of the button pair is drawn and which fetch retry calls.
	 */
	private boolean monthlyMode = false;

	/**
	 * Does not load resources: initResources has to be called separately, and until it clears
	 * loading, the loading screen stays up and touches are ignored.
	 */
	public GameView(Context context) {
		super(context);
		this.context = context;
		// Registering as the surface callback is what starts the render thread once the surface
		// exists.
		getHolder().addCallback(this);
		renderThread = new RenderThread(getHolder(), this);
		// Starting in mode 2 makes the first frames draw the loading screen.
		mode = 2;
		initialized = false;
		loadingScreen = new LoadingScreen(context);
		adMessageSent = false;
		loading = true;
	}

	/** Initializes all resources needed to display game. */
	public void initResources(Context context) {
		// Initialize background renderer
		menuState = new ScreenRenderer(context);

		// set common variables
		messageData = new Bundle();
		// A press from before a reload must not stay active.
		touching = false;
		openPlayLeaderboard = false;

		bitmapOptions = new BitmapFactory.Options();
		// inPurgeable lets the platform free pixel memory under pressure; inSampleSize 1 keeps
		// full resolution.
		bitmapOptions.inPurgeable = true;
		bitmapOptions.inSampleSize = 1;
		bitmapOptions.inScaled = false;
		bitmapOptions.inDensity = 0;
		bitmapOptions.inDither = false;
		// RGB_565 uses two bytes per pixel instead of four and has no alpha channel.
		bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;

		// get typefaces from assets
		fontLiberation = Typeface.createFromAsset(context.getAssets(),
				"LiberationSans-Regular.ttf");
		fontDroidSerif = Typeface.createFromAsset(context.getAssets(),
				"DroidSerifRegular.ttf");
		fontKarla = Typeface.createFromAsset(context.getAssets(),
				"Karla-Regular.ttf");
		fontOpenSans = Typeface.createFromAsset(context.getAssets(),
				"OpenSans-Regular.ttf");

		// Sounds come first, then the buttons, whose areas are computed from screenWidth and
		// screenHeight as they stand now.
		loadSounds();
		createButtons();
		ScreenRenderer.initResources();
		// GameState is initialised with the activity's view field, not necessarily this instance.
		GameState.init(GameActivity.gameView, context);
		// Cleared last, so touches and the switch to the menu wait until everything above exists.
		loading = false;
	}

	/**
	 * Passes a touch on the game screen to the game state, after the
	 * current frame has finished drawing.
	 */
	void handleTap(Point scrCoord) {
		// Raising drawing first, then waiting for rendering to drop, means that a frame in
		// progress finishes and no new frame starts until drawing is cleared below.
		drawing = true;
		// wait here as onTouchEvent is in a different thread to render
		while (rendering) {
			try {
				Thread.sleep(3);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The point is already in converted screen coordinates.
		GameState.handleTouch(scrCoord);

		drawing = false;

	}

	/**
	 * Every event goes to MenuScreen first, then buttons get down and up events, and in game every
	 * down, move and up also reaches handleTap, unless a button consumed the down. It always
	 * returns true, even while loading, so the view keeps receiving the whole gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Nothing is handled while the more-games dialog is shown or resources are still loading.
		if (!MoreGamesDialog.isShowing())
			if (!loading) {
				// Hit tests below compare these converted coordinates with fixed layout numbers,
				// such as the background grid.
				Point scrCoord = GeometryUtils.toScreenPoint(screenWidth,
						screenHeight, e);
				int x = scrCoord.x;
				int y = scrCoord.y;

				MenuScreen.onTouchEvent(e);

				// This local holds the static screen number and hides the ScreenRenderer field of
				// the same name for the rest of the method.
				int menuState = ScreenRenderer.getState();

				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					// A new press stops any fling left from the last release and resets the drag
					// step.
					ScreenRenderer.scrollSpeed = -1.0f;
					scrollStep = 1.0f;
					touchHandled = false;
					dispatchTouch(x, y, MotionEvent.ACTION_DOWN);
					// A button click sets touchHandled inside dispatchTouch, so returning here
					// keeps the press from also reaching the board or the background grid.
					if (touchHandled) {
						return true;
					}
					touching = true;
					touchEnded = false;
					touchStampEnd = touchStamp = currentTime;

					// In game, the first press after a hint overlay only closes the overlay and
					// unpauses; it is not passed on as a tap.
					if (mode == 1) {
						if (GameState.hintOverlayShown) {
							GameState.setPaused(false);
							GameState.hintOverlayShown = false;
						} else {
							handleTap(scrCoord);
						}
					}

					if (mode == 0) {
						// Background grid on screen 3: columns at x 23 to 105, 115 to 196 and 206
						// to 298, rows at y 47 to 161, 171 to 286 and 296 to 411, and the index is
						// row times 3 plus column. For example, x 150 and y 200 fall in column 1
						// and row 1, giving 4. A press in a gap keeps the old index.
						if (menuState == 3) {
							if ((x >= 23) && (x <= 105)) {
								if ((y >= 47) && (y <= 161)) {
									timeAttackBgIndex = 0;
								}
								if ((y >= 171) && (y <= 286)) {
									timeAttackBgIndex = 3;
								}
								if ((y >= 296) && (y <= 411)) {
									timeAttackBgIndex = 6;
								}
							} else if ((x >= 115) && (x <= 196)) {
								if ((y >= 47) && (y <= 161)) {
									timeAttackBgIndex = 1;
								}
								if ((y >= 171) && (y <= 286)) {
									timeAttackBgIndex = 4;
								}
								if ((y >= 296) && (y <= 411)) {
									timeAttackBgIndex = 7;
								}
							} else if ((x >= 206) && (x <= 298)) {
								if ((y >= 47) && (y <= 161)) {
									timeAttackBgIndex = 2;
								}
								if ((y >= 171) && (y <= 286)) {
									timeAttackBgIndex = 5;
								}
								if ((y >= 296) && (y <= 411)) {
									timeAttackBgIndex = 8;
								}
							}
						}
						// On the about screen, a press stops the automatic scroll until release.
						if (menuState == 18) {
							ScreenRenderer.scrollPaused = true;
						}
						// The help pages record where the drag starts, so the first move has a
						// reference.
						if ((menuState == 16)
								|| (menuState == 17)) {
							lastTouchY = (int) e.getY();
						}
					}
				}
				if (e.getAction() == MotionEvent.ACTION_MOVE) {
					// A move ends the touching state that ACTION_DOWN started.
					touching = false;
					// In game, each move event is forwarded, so a swipe reaches GameState as a
					// series of points.
					if (mode == 1) {
						handleTap(scrCoord);
					}
					int thisTouchY;
					if (mode == 0) {
						// Absolute distance since the last event; 2 pixels or less counts as
						// holding still and pauses the scroll.
						int diff = 0;
						thisTouchY = (int) e.getY();
						if (lastTouchY >= thisTouchY)
							diff = lastTouchY - thisTouchY;
						else {
							diff = thisTouchY - lastTouchY;
						}
						if (diff <= 2) {
							ScreenRenderer.scrollPaused = true;
						} else {
							// The about text moves a fixed 4 per event, whatever the drag
							// distance.
							if (menuState == 18) {
								if (lastTouchY > thisTouchY)
									ScreenRenderer.aboutScroll -= 4.0f;
								else
									ScreenRenderer.aboutScroll += 4.0f;

								// Outside the range -420 to 308 the text jumps back to 308, its
								// starting position; for example, -420 minus 4 gives -424, which
								// resets to 308.
								if ((ScreenRenderer.aboutScroll < -420)
										|| (ScreenRenderer.aboutScroll > 308)
										) {
									ScreenRenderer.aboutScroll = 308;
								} 
							}
							// Dragging a help page resumes scrolling and moves the offset by 5 per
							// event, remembering the direction for the release.
							if (menuState == 16
									|| menuState == 17) {
								ScreenRenderer.scrollPaused = false;
								if (lastTouchY > thisTouchY) {
									scrollingUp = true;
									scrollStep = -5.0f;
								} else {
									scrollingUp = false;
									scrollStep = 5.0f;
								}
								ScreenRenderer.scrollOffset += scrollStep;
							}
						}
					} else {
						// Outside the menu no drag is tracked, so the reference goes back to 0.
						thisTouchY = 0;
					}
					lastTouchY = thisTouchY;
				} 
				// touchHandled is not checked on release, so in game the up still reaches
				// handleTap.
				if (e.getAction() == MotionEvent.ACTION_UP) {
					touchEnded = true;
					dispatchTouch(x, y, MotionEvent.ACTION_UP);
					if (mode == 1) {
						handleTap(scrCoord);
					}
					if (mode == 0) {
						// Releasing on the about screen lets the automatic scroll carry on.
						if (menuState == 18) {
							ScreenRenderer.scrollPaused = false;

						}
						if (menuState == 16
								|| menuState == 17) {
							// Releasing a help page drag starts a fling at 7.5 in the last drag
							// direction; the next press sets the speed back to -1.
							if (scrollingUp) {
								ScreenRenderer.scrollDirection = 0;
								ScreenRenderer.scrollSpeed = -7.5f;
							} else {
								ScreenRenderer.scrollDirection = 1;
								ScreenRenderer.scrollSpeed = 7.5f;
							}
						}
					}
				}
			}
		return true;
	}

	/**
	 * Offers one event to every button, whatever screen is showing: code 4 for a press and code 3
	 * for a release. It waits for the current frame in 10 ms steps, the same way handleTap does.
	 */
	private void dispatchTouch(int x, int y, int action) {
		drawing = true;
		// wait here as onTouchEvent is in a different thread to render
		while (rendering) {
			try {
				Thread.sleep(10);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Button clicks run inside these calls, on this thread, while drawing is still raised, so
		// any state a click changes is in place before the next frame.
		if (action == MotionEvent.ACTION_DOWN) {
			shareButton.handleTouch(x, y, 4, currentCanvas);
			submitButton.handleTouch(x, y, 4, currentCanvas);
			score1Button.handleTouch(x, y, 4, currentCanvas);
			sf2LinkButton.handleTouch(x, y, 4, currentCanvas);
			newGameButton.handleTouch(x, y, 4, currentCanvas);
			highscoresButton.handleTouch(x, y, 4, currentCanvas);
			settingsButton.handleTouch(x, y, 4, currentCanvas);
			backButton.handleTouch(x, y, 4, currentCanvas);
			classicButton.handleTouch(x, y, 4, currentCanvas);
			scorePanicButton.handleTouch(x, y, 4, currentCanvas);
			timeAttackButton.handleTouch(x, y, 4, currentCanvas);
			continuousButton.handleTouch(x, y, 4, currentCanvas);
			highscoreLeaderboardButton.handleTouch(x, y, 4,
					currentCanvas);
			highscoreAchievementsButton.handleTouch(x, y, 4,
					currentCanvas);
			localHighscoreButton.handleTouch(x, y, 4, currentCanvas);
			fiveMinutesButton.handleTouch(x, y, 4, currentCanvas);
			tenMinutesButton.handleTouch(x, y, 4, currentCanvas);
			thirtyMinutesButton.handleTouch(x, y, 4, currentCanvas);
			helpButton.handleTouch(x, y, 4, currentCanvas);
			aboutButton.handleTouch(x, y, 4, currentCanvas);
			gameModeButton.handleTouch(x, y, 4, currentCanvas);
			gamePlayButton.handleTouch(x, y, 4, currentCanvas);
			resumeButton.handleTouch(x, y, 4, currentCanvas);
			mainMenuButton.handleTouch(x, y, 4, currentCanvas);
			menuAchievementsButton.handleTouch(x, y, 4,
					currentCanvas);
			menuLeaderboardButton.handleTouch(x, y, 4, currentCanvas);
			settings2Button.handleTouch(x, y, 4, currentCanvas);
			nextLevelButton.handleTouch(x, y, 4, currentCanvas);
			selectBgButton.handleTouch(x, y, 4, currentCanvas);
			pauseButton.handleTouch(x, y, 4, currentCanvas);
			optionButton.handleTouch(x, y, 4, currentCanvas);
			myPhoneTab.handleTouch(x, y, 4, currentCanvas);
			onlineTab.handleTouch(x, y, 4, currentCanvas);
			weeklyOnButton.handleTouch(x, y, 4, currentCanvas);
			monthlyOnButton.handleTouch(x, y, 4, currentCanvas);
			weeklyOffButton.handleTouch(x, y, 4, currentCanvas);
			monthlyOffButton.handleTouch(x, y, 4, currentCanvas);
			toggleSound.handleTouch(x, y, 4, currentCanvas);
			toggleNotify.handleTouch(x, y, 4, currentCanvas);
			toggleVibrate.handleTouch(x, y, 4, currentCanvas);
			toggleMusic.handleTouch(x, y, 4, currentCanvas);
			retryButton.handleTouch(x, y, 4, currentCanvas);
			rateButton.handleTouch(x, y, 4, currentCanvas);
			moreGamesButton.handleTouch(x, y, 4, currentCanvas);
			gemmaniaButton.handleTouch(x, y, 4, currentCanvas);
			oneMinuteButton.handleTouch(x, y, 4, currentCanvas);
			resetContinueButton.handleTouch(x, y, 4, currentCanvas);
		} else if (action == MotionEvent.ACTION_UP) {
			shareButton.handleTouch(x, y, 3, currentCanvas);
			highscoreLeaderboardButton.handleTouch(x, y, 3,
					currentCanvas);
			highscoreAchievementsButton.handleTouch(x, y, 3,
					currentCanvas);
			localHighscoreButton.handleTouch(x, y, 3, currentCanvas);
			submitButton.handleTouch(x, y, 3, currentCanvas);
			score1Button.handleTouch(x, y, 3, currentCanvas);
			sf2LinkButton.handleTouch(x, y, 3, currentCanvas);
			newGameButton.handleTouch(x, y, 3, currentCanvas);
			highscoresButton.handleTouch(x, y, 3, currentCanvas);
			settingsButton.handleTouch(x, y, 3, currentCanvas);
			backButton.handleTouch(x, y, 3, currentCanvas);
			classicButton.handleTouch(x, y, 3, currentCanvas);
			scorePanicButton.handleTouch(x, y, 3, currentCanvas);
			timeAttackButton.handleTouch(x, y, 3, currentCanvas);
			continuousButton.handleTouch(x, y, 3, currentCanvas);
			fiveMinutesButton.handleTouch(x, y, 3, currentCanvas);
			tenMinutesButton.handleTouch(x, y, 3, currentCanvas);
			thirtyMinutesButton
					.handleTouch(x, y, 3, currentCanvas);
			helpButton.handleTouch(x, y, 3, currentCanvas);
			aboutButton.handleTouch(x, y, 3, currentCanvas);
			gameModeButton.handleTouch(x, y, 3, currentCanvas);
			gamePlayButton.handleTouch(x, y, 3, currentCanvas);
			resumeButton.handleTouch(x, y, 3, currentCanvas);
			mainMenuButton.handleTouch(x, y, 3, currentCanvas);
			menuAchievementsButton.handleTouch(x, y, 3,
					currentCanvas);
			menuLeaderboardButton.handleTouch(x, y, 3, currentCanvas);
			settings2Button.handleTouch(x, y, 3, currentCanvas);
			nextLevelButton.handleTouch(x, y, 3, currentCanvas);
			selectBgButton.handleTouch(x, y, 3, currentCanvas);
			pauseButton.handleTouch(x, y, 3, currentCanvas);
			optionButton.handleTouch(x, y, 3, currentCanvas);
			myPhoneTab.handleTouch(x, y, 3, currentCanvas);
			onlineTab.handleTouch(x, y, 3, currentCanvas);
			weeklyOnButton.handleTouch(x, y, 3, currentCanvas);
			monthlyOnButton.handleTouch(x, y, 3, currentCanvas);
			weeklyOffButton.handleTouch(x, y, 3, currentCanvas);
			monthlyOffButton.handleTouch(x, y, 3, currentCanvas);
			toggleSound.handleTouch(x, y, 3, currentCanvas);
			toggleNotify.handleTouch(x, y, 3, currentCanvas);
			toggleVibrate.handleTouch(x, y, 3, currentCanvas);
			toggleMusic.handleTouch(x, y, 3, currentCanvas);
			retryButton.handleTouch(x, y, 3, currentCanvas);
			rateButton.handleTouch(x, y, 3, currentCanvas);
			moreGamesButton.handleTouch(x, y, 3, currentCanvas);
			gemmaniaButton.handleTouch(x, y, 3, currentCanvas);
			oneMinuteButton.handleTouch(x, y, 3, currentCanvas);
			resetContinueButton.handleTouch(x, y, 3, currentCanvas);
		}
		drawing = false;
	}

	/**
	 * Sets the game mode.
	 * 
	 * @param state
	 *            Current game state.
	 */
	public static void setMode(int state) {
		// Read by drawScreen on its next frame; the switch takes effect there, not here.
		mode = state;
	}

	public static int getMode() {
		return mode;
	}

	/** Set screen size. */
	public void setScreenSize(int width, int height, boolean mediumRes) {

		// Has to be called before initResources; the button areas and the SpriteRenderer are built
		// from these values.
		screenWidth = width;
		screenHeight = height;
		this.mediumRes = mediumRes;
	}

	/**
	 * Keeps message 1 to the activity handler to a single send while the loading screen shows;
	 * only the constructor resets it.
	 */
	boolean	adMessageSent;

	/**
	 * Draws one frame on the render thread. Calls the draw methods of the
	 * current mode and screen.
	 * 
	 * @param canvas
	 */
	protected void drawScreen(Canvas canvas) {
		// Stored so that touch dispatch, which runs between frames, works on the latest canvas.
		currentCanvas = canvas;
		
		// First frame only: the SpriteRenderer needs a live canvas, so it cannot be made in the
		// constructor, and the FPS clock starts from this moment.
		if (!initialized) {
			currentTime = System.currentTimeMillis();
			lastFrameTime = currentTime;
			lastFpsTime = currentTime;
			frameCount = 0;
			fps = 0;
			drawCanvas = new SpriteRenderer(this);
			drawCanvas.setCanvas(canvas);
			drawCanvas.setScreenSize(screenWidth, screenHeight, mediumRes);
			initialized = true;
		}
		
		// Taken before the wait, so a long wait for a touch shows up as a longer frame gap in
		// GameState.update.
		currentTime = System.currentTimeMillis();
		
		// Marks the frame as in progress so touch handlers wait; it is cleared after the switch,
		// so an exception inside drawing would leave touch handling blocked. It is raised before
		// the wait and dropped while a touch is being handled, so the two never run together.
		rendering = true;
		// wait here as onTouchEvent is in a different thread to render
		while (drawing) {
			// Dropping rendering while sleeping is what lets the waiting touch handler exit its
			// own loop; the two loops would otherwise wait for each other.
			rendering = false;
			try {
				Thread.sleep(3);
			} catch (Exception e) {
				e.printStackTrace();
			}
			rendering = true;
		}
		switch (mode) {
		case 0:
			// Static menu screens sleep 50 ms per frame, which holds them to roughly 20 frames per
			// second or less; the main menu, the two help pages and the about scroll are left
			// unthrottled because they animate.
			if ((ScreenRenderer.getState() != 16)
					&& (ScreenRenderer.getState() != 17)
					&& (ScreenRenderer.getState() != 0)
					&& (ScreenRenderer.getState() != 18))
				try {
					Thread.sleep(50);
				} catch (Exception e) {
					e.printStackTrace();
				}

			// The +1 button is resumed once, the first time a menu frame is drawn, not on every
			// frame.
			if (plusOneResumed == false) {
				plusOneResumed = true;
				GameActivity.plusOneHolder.resume();

			}
			// Draw order matters: first the background, then the buttons for this screen, then
			// MenuScreen on top, and last the badge on the main menu.
			menuState.draw();

			drawMainMenu();
			MenuScreen.draw(ScreenRenderer.getState(), canvas, drawCanvas);

			if (moreGamesEnabled && ScreenRenderer.getState() == 0) {
				menuState.drawMoreGamesBadge();
			}
			break;
		case 1:
			// Game logic advances first, using this frame's start and the previous one, before
			// anything is drawn.
			GameState.update(currentTime, lastFrameTime);
			GameState.renderFrame();
		
			// Drawing the in-game buttons after the board keeps them on top.
			drawGameMenu();
			break;

		case 2:
			// Both conditions are needed: resources loaded by initResources and the loading
			// screen's own finished flag; then the banner is shown and the loading bitmaps are
			// freed.
			if (loading == false && loadingScreen.finished == true) {
				setMode(0);
				Ad_Handler.ad_ban_showAdView();
				loadingScreen.recycle();
			} else {
				loadingScreen.drawFrame(canvas);
				if (adMessageSent == false) {
					adMessageSent = true;
					GameActivity.gameHandler.sendEmptyMessage(1);
				}
			}
			break;

		default:
			break;
		}
		// Cleared only after the whole frame, so a waiting touch handler resumes once nothing is
		// left to draw.
		rendering = false;
		updateFps(); // update the frame counter
	}

	/**
	 * Counts frames and, once more than 1000 ms have passed since the last reading, computes
	 * frames times 1000 over the elapsed time, cut to two decimals. For example, 58 frames over
	 * 1012 ms give 57.3122, which is stored as 57.31 and reported as 57. The frame that makes the
	 * reading counts toward the next window.
	 */
	public static void updateFps() {
		if (currentTime - lastFpsTime > 1000) { // update the counter
			// every second
			fps = (double) (frameCount * 1000) / (currentTime - lastFpsTime);
			frameCount = 0;
			lastFpsTime = currentTime;
			fps = (int) (fps * 100) / 100.0;
		}
		frameCount++;
		fpsValue = (int) fps;
		// Becomes the previous frame time that GameState.update receives on the next frame.
		lastFrameTime = currentTime;
	}

	public static int getFPS() {
		return fpsValue;
	}

	/**
	 * A pool with one stream, so only one sound plays at a time; load is asynchronous and returns
	 * the handle at once.
	 */
	public void loadSounds() {
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

		soundButton = soundPool.load(context, R.raw.button_sud, 1);
		soundGemDisappear = soundPool.load(context, R.raw.gem_disappear_sud2, 1);
		soundMagician = soundPool.load(context, R.raw.magician_sud, 1);
		soundWitch = soundPool.load(context, R.raw.witch, 1);
		soundBeep = soundPool.load(context, R.raw.beep_sud, 1);
		soundClosing = soundPool.load(context, R.raw.closing_screen_sud, 1);
		soundSuperb = soundPool.load(context, R.raw.superb, 1);
		soundGood = soundPool.load(context, R.raw.good1, 1);
		soundFantastic = soundPool.load(context, R.raw.fantastic, 1);
		soundExcellent = soundPool.load(context, R.raw.excellent, 1);
		soundIncredible = soundPool.load(context, R.raw.incredible1, 1);
		soundOpening = soundPool.load(context, R.raw.opening_sud, 1);
		soundGemSwipedFall = soundPool.load(context, R.raw.gemswipedfall_sud, 1);
		soundGemSwiped = soundPool.load(context, R.raw.gemswiped_sud, 1);
		soundScore = soundPool.load(context, R.raw.scr_sud, 1);

	}

	/**
	 * Maps a sound number to a loaded sound: the beep plays at 0.75 volume and every other sound
	 * at full volume, with no loop and normal rate. Number 5 and any number outside 0 to 16 play
	 * nothing.
	 */
	public static void playSound(int sound) {
		switch (sound) {
		case 0:
			soundPool.play(soundOpening, 1, 1, 1, 0, 1f);
			break;

		case 1:
			soundPool.play(soundGemDisappear, 1, 1, 1, 0, 1f);
			break;

		case 2:
			soundPool.play(soundMagician, 1, 1, 1, 0, 1f);
			break;

		case 3:
			soundPool.play(soundBeep, 0.75f, 0.75f, 1, 0, 1f);
			break;

		case 4:
			soundPool.play(soundWitch, 1, 1, 1, 0, 1f);
			break;

		case 6:
			soundPool.play(soundSuperb, 1, 1, 1, 0, 1f);
			break;

		case 7:
			soundPool.play(soundGood, 1, 1, 1, 0, 1f);
			break;

		case 8:
			soundPool.play(soundIncredible, 1, 1, 1, 0, 1f);
			break;

		case 9:
			soundPool.play(soundFantastic, 1, 1, 1, 0, 1f);
			break;

		case 10:
			soundPool.play(soundExcellent, 1, 1, 1, 0, 1f);
			break;

		case 11:
			soundPool.play(soundCombo, 1, 1, 1, 0, 1f);
			break;

		case 12:
			soundPool.play(soundButton, 1, 1, 1, 0, 1f);
			break;

		case 13:
			soundPool.play(soundClosing, 1, 1, 1, 0, 1f);
			break;

		case 14:
			soundPool.play(soundGemSwipedFall, 1, 1, 1, 0, 1f);
			break;

		case 15:
			soundPool.play(soundGemSwiped, 1, 1, 1, 0, 1f);
			break;

		case 16:
			soundPool.play(soundScore, 1, 1, 1, 0, 1f);
			break;

		default:
			break;
		}
	}

	/**
	 * Read on the grid screen and after; it is 5 until the player picks a cell.
	 */
	public static int getTimeAttackBgIndex() {
		return timeAttackBgIndex;
	}

	/** Creates all buttons used in the game. */
	public void createButtons() {

		// The drawable id given here is also the id that onClick switches on, so each clickable
		// button needs its own drawable.
		newGameButton = new Button(context, R.drawable.sw_newgame, 0);
		newGameButton.setClickListener(this);

		sf2LinkButton = new Button(context, R.drawable.sw_sf2link, 0);
		sf2LinkButton.setClickListener(this);

		settingsButton = new Button(context, R.drawable.sw_settings,
				0);
		settingsButton.setClickListener(this);

		highscoresButton = new Button(context, R.drawable.sw_highscores,
				0);
		highscoresButton.setClickListener(this);

		helpButton = new Button(context, R.drawable.sw_help, 0);
		helpButton.setClickListener(this);

		aboutButton = new Button(context, R.drawable.sw_about, 0);
		aboutButton.setClickListener(this);

		// This area and the one below are replaced by layoutButtons at the end of this method.
		menuAchievementsButton = new Button(context,
				R.drawable.btn_mm_achievements, 0);
		menuAchievementsButton.setArea(185, 255, 90, 64, screenWidth,
				screenHeight);
		menuAchievementsButton.setClickListener(this);

		menuLeaderboardButton = new Button(context,
				R.drawable.btn_mm_leaderboard, 0);
		menuLeaderboardButton.setArea(185, 245, 90, 64, screenWidth,
				screenHeight);
		menuLeaderboardButton.setClickListener(this);

		moreGamesButton = new Button(context, R.drawable.sw_moregames,
				0);
		moreGamesButton.setClickListener(this);


		backButton = new Button(context, R.drawable.sw_back, 0);
		backButton.setClickListener(this);

		classicButton = new Button(context, R.drawable.sw_classic, 0);
		classicButton.setArea(155, 74, 165, 64, screenWidth, screenHeight);
		classicButton.setClickListener(this);

		gemmaniaButton = new Button(context, R.drawable.sw_gemmania,
				0);
		gemmaniaButton.setArea(155, 140, 165, 64, screenWidth, screenHeight);
		gemmaniaButton.setClickListener(this);

		scorePanicButton = new Button(context, R.drawable.sw_scorepanic,
				0);
		scorePanicButton.setArea(155, 207, 165, 64, screenWidth, screenHeight);
		scorePanicButton.setClickListener(this);

		timeAttackButton = new Button(context, R.drawable.sw_timeattack,
				0);
		timeAttackButton.setArea(155, 273, 165, 64, screenWidth, screenHeight);
		timeAttackButton.setClickListener(this);

		continuousButton = new Button(context, R.drawable.sw_continuous,
				0);
		continuousButton.setArea(155, 337, 165, 64, screenWidth, screenHeight);
		continuousButton.setClickListener(this);

		highscoreAchievementsButton = new Button(context,
				R.drawable.btn_hs_achievements, 0);
		highscoreAchievementsButton.setArea(157, 107, 165, 64, screenWidth,
				screenHeight);
		highscoreAchievementsButton.setClickListener(this);

		highscoreLeaderboardButton = new Button(context,
				R.drawable.btn_hs_leaderboard, 0);
		highscoreLeaderboardButton.setArea(157, 187, 165, 64, screenWidth,
				screenHeight);
		highscoreLeaderboardButton.setClickListener(this);

		localHighscoreButton = new Button(context,
				R.drawable.sw_localhighscore, 0);
		localHighscoreButton.setArea(157, 271, 165, 64, screenWidth,
				screenHeight);
		localHighscoreButton.setClickListener(this);

		shareButton = new Button(context, R.drawable.btn_taptoshare,
				0);
		shareButton.setArea(227, 92, 50, 80, screenWidth, screenHeight);
		shareButton.setClickListener(this);

		oneMinuteButton = new Button(context, R.drawable.sw_1minute,
				0);
		oneMinuteButton.setArea(155, 92, 165, 64, screenWidth, screenHeight);
		oneMinuteButton.setClickListener(this);

		fiveMinutesButton = new Button(context, R.drawable.sw_5minutes,
				0);
		fiveMinutesButton.setArea(155, 164, 165, 64, screenWidth, screenHeight);
		fiveMinutesButton.setClickListener(this);

		tenMinutesButton = new Button(context, R.drawable.sw_10minutes,
				0);
		tenMinutesButton.setArea(155, 240, 165, 64, screenWidth, screenHeight);
		tenMinutesButton.setClickListener(this);

		thirtyMinutesButton = new Button(context, R.drawable.sw_30minutes,
				0);
		thirtyMinutesButton
				.setArea(155, 315, 165, 64, screenWidth, screenHeight);
		thirtyMinutesButton.setClickListener(this);

		resumeButton = new Button(context, R.drawable.sw_resume, 0);
		resumeButton.setArea(185, 187, 95, 79, screenWidth, screenHeight);
		resumeButton.setClickListener(this);

		mainMenuButton = new Button(context, R.drawable.sw_mainmenu,
				0);
		mainMenuButton.setArea(185, 265, 95, 79, screenWidth, screenHeight);
		mainMenuButton.setClickListener(this);

		settings2Button = new Button(context, R.drawable.sw_settings2,
				0);
		settings2Button.setArea(185, 105, 95, 79, screenWidth, screenHeight);
		settings2Button.setClickListener(this);

		selectBgButton = new Button(context, R.drawable.sw_selectbg_btn,
				0);
		selectBgButton.setArea(44, 300, 95, 79, screenWidth, screenHeight);
		selectBgButton.setClickListener(this);

		// Shares its area with selectBgButton; the two are drawn on different screens, 1 and 2.
		resetContinueButton = new Button(context, R.drawable.sw_resetcont,
				0);
		resetContinueButton.setArea(44, 300, 95, 79, screenWidth, screenHeight);
		resetContinueButton.setClickListener(this);

		pauseButton = new Button(context, R.drawable.sw_pause, 0);
		pauseButton.setArea(9, 400, 54, 40, screenWidth, screenHeight);
		pauseButton.setClickListener(this);

		optionButton = new Button(context, R.drawable.sw_option, 0);
		optionButton.setArea(260, 400, 54, 40, screenWidth, screenHeight);
		optionButton.setClickListener(this);

		// Shares areas with fiveMinutesButton and tenMinutesButton; the help screen 15 draws
		// these, while screens 2 and 9 draw the time buttons.
		gameModeButton = new Button(context, R.drawable.sw_gamemode,
				0);
		gameModeButton.setArea(155, 164, 165, 64, screenWidth, screenHeight);
		gameModeButton.setClickListener(this);

		gamePlayButton = new Button(context, R.drawable.sw_gameplay,
				0);
		gamePlayButton.setArea(155, 240, 165, 64, screenWidth, screenHeight);
		gamePlayButton.setClickListener(this);

		nextLevelButton = new Button(context, R.drawable.sw_nextlevel,
				0);
		nextLevelButton.setClickListener(this);

		submitButton = new Button(context, R.drawable.sw_submit, 0);
		submitButton.setClickListener(this);
		score1Button = new Button(context, R.drawable.sw_score1, 0);
		score1Button.setClickListener(this);
		myPhoneTab = new Button(context, R.drawable.myphonetab, 0);
		myPhoneTab.setArea(8, 86, 160, 58, screenWidth, screenHeight);
		myPhoneTab.setClickListener(this);
		onlineTab = new Button(context, R.drawable.onlinetab, 0);
		onlineTab.setArea(168, 86, 160, 58, screenWidth, screenHeight);
		onlineTab.setClickListener(this);

		// Each on and off pair shares one area, and drawMainMenu draws only one half of each pair
		// at a time.
		weeklyOnButton = new Button(context, R.drawable.weekly_on, 0);
		weeklyOnButton.setArea(22, 135, 132, 26, screenWidth, screenHeight);
		weeklyOnButton.setClickListener(this);

		monthlyOnButton = new Button(context, R.drawable.monthly_on,
				0);
		monthlyOnButton.setArea(170, 135, 132, 26, screenWidth, screenHeight);
		monthlyOnButton.setClickListener(this);

		weeklyOffButton = new Button(context, R.drawable.weekly_off,
				0);
		weeklyOffButton.setArea(22, 135, 132, 26, screenWidth, screenHeight);
		weeklyOffButton.setClickListener(this);

		monthlyOffButton = new Button(context, R.drawable.monthly_off,
				0);
		monthlyOffButton.setArea(170, 135, 132, 26, screenWidth, screenHeight);
		monthlyOffButton.setClickListener(this);

		retryButton = new Button(context, R.drawable.sw_retry, 0);
		retryButton.setArea(124, 315, 75, 55, screenWidth, screenHeight);
		retryButton.setClickListener(this);

		rateButton = new Button(context, R.drawable.ratit_btn, 0);
		rateButton.setArea(221, 5, 100, 58, screenWidth, screenHeight);
		rateButton.setClickListener(this);

		// Toggles take a small number in place of a drawable (0 sound, 1 music, 2 vibration, 3
		// hints), and onToggle switches on it; the start state comes from the saved setting and is
		// mirrored into GameActivity's flag.
		toggleSound = new Button(context, 0, 1);
		toggleSound.setArea(220, 132, 80, 40, screenWidth, screenHeight);
		toggleSound.setToggleListener(this);
		if (GameActivity.isSoundOn()) {
			toggleSound.setToggled(true);
			GameActivity.soundOn = true;
			toggleSound.loadBitmap(R.drawable.sw_on);
		} else {
			toggleSound.setToggled(false);
			GameActivity.soundOn = false;
			toggleSound.loadBitmap(R.drawable.sw_off);
		}

		toggleMusic = new Button(context, 1, 1);
		toggleMusic.setArea(220, 191, 80, 40, screenWidth, screenHeight);
		toggleMusic.setToggleListener(this);
		if (GameActivity.isMusicOn()) {
			toggleMusic.setToggled(true);
			GameActivity.musicOn = true;
			toggleMusic.loadBitmap(R.drawable.sw_on);
		} else {
			toggleMusic.setToggled(false);
			GameActivity.musicOn = false;
			toggleMusic.loadBitmap(R.drawable.sw_off);
		}

		toggleVibrate = new Button(context, 2, 1);
		toggleVibrate.setArea(220, 252, 80, 40, screenWidth, screenHeight);
		toggleVibrate.setToggleListener(this);
		if (GameActivity.isVibrationOn()) {
			toggleVibrate.setToggled(true);
			GameActivity.vibrationOn = true;
			toggleVibrate.loadBitmap(R.drawable.sw_on);
		} else {
			toggleVibrate.setToggled(false);
			GameActivity.vibrationOn = false;
			toggleVibrate.loadBitmap(R.drawable.sw_off);
		}

		toggleNotify = new Button(context, 3, 1);
		toggleNotify.setArea(220, 308, 80, 40, screenWidth, screenHeight);
		toggleNotify.setToggleListener(this);
		if (GameActivity.isHintsOn()) {
			toggleNotify.setToggled(true);
			GameActivity.hintsOn = true;
			toggleNotify.loadBitmap(R.drawable.sw_on);
		} else {
			toggleNotify.setToggled(false);
			GameActivity.hintsOn = false;
			toggleNotify.loadBitmap(R.drawable.sw_off);
		}

		// Sets the areas of the buttons given none above, and moves the two menu buttons placed
		// above.
		layoutButtons();

		MenuScreen.init(currentCanvas, context, -200, 70, 270, 90, screenWidth,
				screenHeight, drawCanvas);
	}

	/**
	 * Enables and draws the buttons of the current menu screen.
	 */
	public void drawMainMenu() {
		// Every button is deselected first, then only those for the current screen are selected
		// and drawn, so a button keeps its selected flag only while its screen is showing.
		int state = ScreenRenderer.getState();
		resumeButton.setSelected(false);
		settings2Button.setSelected(false);
		mainMenuButton.setSelected(false);
		pauseButton.setSelected(false);
		optionButton.setSelected(false);
		nextLevelButton.setSelected(false);
		score1Button.setSelected(false);
		submitButton.setSelected(false);
		backButton.setSelected(false);
		shareButton.setSelected(false);
		sf2LinkButton.setSelected(false);
		newGameButton.setSelected(false);
		highscoresButton.setSelected(false);
		settingsButton.setSelected(false);
		moreGamesButton.setSelected(false);
		helpButton.setSelected(false);
		aboutButton.setSelected(false);
		menuAchievementsButton.setSelected(false);
		menuLeaderboardButton.setSelected(false);
		classicButton.setSelected(false);
		scorePanicButton.setSelected(false);
		timeAttackButton.setSelected(false);
		continuousButton.setSelected(false);
		gemmaniaButton.setSelected(false);
		resetContinueButton.setSelected(false);
		rateButton.setSelected(false);
		highscoreLeaderboardButton.setSelected(false);
		highscoreAchievementsButton.setSelected(false);
		localHighscoreButton.setSelected(false);

		gameModeButton.setSelected(false);
		gamePlayButton.setSelected(false);

		oneMinuteButton.setSelected(false);
		fiveMinutesButton.setSelected(false);
		tenMinutesButton.setSelected(false);
		thirtyMinutesButton.setSelected(false);
		selectBgButton.setSelected(false);
		myPhoneTab.setSelected(false);
		onlineTab.setSelected(false);
		retryButton.setSelected(false);
		toggleSound.setSelected(false);
		toggleMusic.setSelected(false);
		toggleVibrate.setSelected(false);
		toggleNotify.setSelected(false);

		if (mode == 0) {
			// Screen 0, the main menu; the share button is selected here but not drawn by this
			// method.
			if (state == 0) {
				sf2LinkButton.setSelected(true);
				newGameButton.setSelected(true);
				highscoresButton.setSelected(true);
				settingsButton.setSelected(true);
				moreGamesButton.setSelected(true);
				helpButton.setSelected(true);
				aboutButton.setSelected(true);
				menuAchievementsButton.setSelected(true);
				menuLeaderboardButton.setSelected(true);
				shareButton.setSelected(true);
				helpButton.draw(currentCanvas);
				aboutButton.draw(currentCanvas);
				menuAchievementsButton.draw(currentCanvas);
				menuLeaderboardButton.draw(currentCanvas);
				sf2LinkButton.draw(currentCanvas);
				newGameButton.draw(currentCanvas);
				highscoresButton.draw(currentCanvas);
				settingsButton.draw(currentCanvas);
				moreGamesButton.draw(currentCanvas);

			}
			if (state == 1) {
				// Screen 1 is the mode choice, with the rate prompt drawn at a fixed place above
				// it.
				drawCanvas.drawSpriteFull(R.drawable.rateit_txt, 3.0f, 5.0f, 225.0f, 58.0f);
				rateButton.setSelected(true);
				rateButton.draw(currentCanvas);
				backButton.setSelected(true);
				classicButton.setSelected(true);
				scorePanicButton.setSelected(true);
				timeAttackButton.setSelected(true);
				continuousButton.setSelected(true);
				gemmaniaButton.setSelected(true);
				resetContinueButton.setSelected(true);
				backButton.draw(currentCanvas);
				classicButton.draw(currentCanvas);
				scorePanicButton.draw(currentCanvas);
				timeAttackButton.draw(currentCanvas);
				continuousButton.draw(currentCanvas);
				gemmaniaButton.draw(currentCanvas);
				resetContinueButton.draw(currentCanvas);
			}
			// Screen 2 is the time choice before a time-attack game, reached from the time-attack
			// button.
			if (state == 2) {
				backButton.setSelected(true);
				oneMinuteButton.setSelected(true);
				fiveMinutesButton.setSelected(true);
				tenMinutesButton.setSelected(true);
				thirtyMinutesButton.setSelected(true);
				selectBgButton.setSelected(true);
				backButton.draw(currentCanvas);
				oneMinuteButton.draw(currentCanvas);
				fiveMinutesButton.draw(currentCanvas);
				tenMinutesButton.draw(currentCanvas);
				thirtyMinutesButton.draw(currentCanvas);
				selectBgButton.draw(currentCanvas);
			}
			// Screen 3 is the background grid; picking a cell is handled in onTouchEvent, not by a
			// button.
			if (state == 3) {
				backButton.setSelected(true);
				backButton.draw(currentCanvas);
			}
			// Screen 5 is the mode list for high scores; each mode button opens either a local
			// list or the online leaderboard.
			if (state == 5) {
				classicButton.setSelected(true);
				scorePanicButton.setSelected(true);
				timeAttackButton.setSelected(true);
				gemmaniaButton.setSelected(true);
				backButton.setSelected(true);
				backButton.draw(currentCanvas);
				classicButton.draw(currentCanvas);
				scorePanicButton.draw(currentCanvas);
				timeAttackButton.draw(currentCanvas);
				gemmaniaButton.draw(currentCanvas);
			}
			if (state == 19) {
				highscoreLeaderboardButton.setSelected(true);
				highscoreAchievementsButton.setSelected(true);
				localHighscoreButton.setSelected(true);
				highscoreLeaderboardButton.draw(currentCanvas);
				highscoreAchievementsButton.draw(currentCanvas);
				localHighscoreButton.draw(currentCanvas);
				backButton.setSelected(true);
				backButton.draw(currentCanvas);
			}
			// Score list screens: 6 to 8 for classic, gem mania and score panic, and 10 to 13 for
			// the 1, 5, 10 and 30 minute time attack.
			if ((state == 6)
					|| (state == 8)
					|| (state == 7)
					|| (state == 10)
					|| (state == 11)
					|| (state == 12)
					|| (state == 13)) {
				backButton.setSelected(true);
				backButton.draw(currentCanvas);
				// The weekly/monthly pair is drawn in the online view only; which half shows
				// "on" follows monthlyMode.
				if (!ScreenRenderer.showLocalList) {
					if (monthlyMode) {
						weeklyOffButton.draw(currentCanvas);
						monthlyOnButton.draw(currentCanvas);
					} else {
						weeklyOnButton.draw(currentCanvas);
						monthlyOffButton.draw(currentCanvas);
					}
				}
				// The tabs are selected, so they take taps, but this method does not draw them.
				myPhoneTab.setSelected(true);
				onlineTab.setSelected(true);

				// The retry button appears only after a failed online fetch.
				if (ScreenRenderer.connectionFailed) {
					retryButton.setSelected(true);
					retryButton.draw(currentCanvas);
				}
			}
			// Screen 4 is the settings screen with the four toggles.
			if (state == 4) {
				backButton.setSelected(true);
				toggleSound.setSelected(true);
				toggleMusic.setSelected(true);
				toggleVibrate.setSelected(true);
				toggleNotify.setSelected(true);
				backButton.draw(currentCanvas);
				toggleSound.draw(currentCanvas);
				toggleMusic.draw(currentCanvas);
				toggleNotify.draw(currentCanvas);
				toggleVibrate.draw(currentCanvas);
			}
			// Screen 9 repeats the time buttons to choose which time-attack scores to show.
			if (state == 9) {
				backButton.setSelected(true);
				oneMinuteButton.setSelected(true);
				fiveMinutesButton.setSelected(true);
				tenMinutesButton.setSelected(true);
				thirtyMinutesButton.setSelected(true);
				backButton.draw(currentCanvas);
				oneMinuteButton.draw(currentCanvas);
				fiveMinutesButton.draw(currentCanvas);
				tenMinutesButton.draw(currentCanvas);
				thirtyMinutesButton.draw(currentCanvas);
			}
			// Screen 15 is the help hub; screens 16 and 17 are its two scrolling pages and 18 is
			// the about text.
			if (state == 15) {
				backButton.setSelected(true);
				gameModeButton.setSelected(true);
				gamePlayButton.setSelected(true);
				backButton.draw(currentCanvas);
				gameModeButton.draw(currentCanvas);
				gamePlayButton.draw(currentCanvas);
			}
			if (state == 16
					|| state == 17) {
				backButton.setSelected(true);
				backButton.draw(currentCanvas);
			}
			if (state == 18) {
				backButton.setSelected(true);
				backButton.draw(currentCanvas);

			}
		}
	}

	/**
	 * Enables and draws the buttons of the current in-game state.
	 */
	public void drawGameMenu() {
		// Same scheme as drawMainMenu, for the game states: everything is deselected, then the
		// buttons for the current state are selected and drawn.
		resumeButton.setSelected(false);
		settings2Button.setSelected(false);
		mainMenuButton.setSelected(false);
		pauseButton.setSelected(false);
		optionButton.setSelected(false);
		nextLevelButton.setSelected(false);
		score1Button.setSelected(false);
		submitButton.setSelected(false);
		backButton.setSelected(false);
		shareButton.setSelected(false);
		sf2LinkButton.setSelected(false);
		newGameButton.setSelected(false);
		highscoresButton.setSelected(false);
		settingsButton.setSelected(false);
		moreGamesButton.setSelected(false);
		helpButton.setSelected(false);
		aboutButton.setSelected(false);
		menuAchievementsButton.setSelected(false);
		menuLeaderboardButton.setSelected(false);
		classicButton.setSelected(false);
		scorePanicButton.setSelected(false);
		timeAttackButton.setSelected(false);
		continuousButton.setSelected(false);
		gemmaniaButton.setSelected(false);
		resetContinueButton.setSelected(false);
		rateButton.setSelected(false);
		highscoreLeaderboardButton.setSelected(false);
		highscoreAchievementsButton.setSelected(false);
		localHighscoreButton.setSelected(false);

		gameModeButton.setSelected(false);
		gamePlayButton.setSelected(false);

		oneMinuteButton.setSelected(false);
		fiveMinutesButton.setSelected(false);
		tenMinutesButton.setSelected(false);
		thirtyMinutesButton.setSelected(false);

		selectBgButton.setSelected(false);

		myPhoneTab.setSelected(false);
		onlineTab.setSelected(false);

		weeklyOnButton.setSelected(false);
		monthlyOnButton.setSelected(false);
		weeklyOffButton.setSelected(false);
		monthlyOffButton.setSelected(false);
		retryButton.setSelected(false);

		toggleSound.setSelected(false);
		toggleMusic.setSelected(false);
		toggleVibrate.setSelected(false);
		toggleNotify.setSelected(false);

		gameState = GameState.getGameState();

		if (mode == 1) {
			switch (gameState) {

			case 0:
				// State 0 is play; pause and options appear only once the board bitmap is ready
				// and no hint overlay covers it.
				if ((GameState.bitmapReady) && (!GameState.hintOverlayShown)) {
					pauseButton.setSelected(true);
					optionButton.setSelected(true);
					pauseButton.draw(currentCanvas);
					optionButton.draw(currentCanvas);
				}
				break;
			case 1:
				// State 1 is the pause menu. With settings open it shows the toggles and back;
				// after the pause button (isPaused) it shows only resume; after the options button
				// it shows settings, main menu and resume.
				if (GameActivity.pauseSettingsOpen) {
					toggleSound.setSelected(true);
					toggleMusic.setSelected(true);
					toggleVibrate.setSelected(true);
					toggleNotify.setSelected(true);
					backButton.setSelected(true);
					backButton.draw(currentCanvas);
					toggleSound.draw(currentCanvas);
					toggleMusic.draw(currentCanvas);
					toggleVibrate.draw(currentCanvas);
					toggleNotify.draw(currentCanvas);
				} else {
					if (!GameState.isPaused) {
						settings2Button.setSelected(true);
						mainMenuButton.setSelected(true);
						resumeButton.setSelected(true);
						settings2Button.draw(currentCanvas);
						mainMenuButton.draw(currentCanvas);
						resumeButton.draw(currentCanvas);
					} else {
						resumeButton.setSelected(true);
						resumeButton.draw(currentCanvas);
					}
				}
				break;

			// State 2 ends a level.
			case 2:
				nextLevelButton.setSelected(true);
				nextLevelButton.draw(currentCanvas);
				break;
			// State 3 is the end of a game; continuous mode (8) gets no score button.
			case 3:
				mainMenuButton.setSelected(true);
				mainMenuButton.draw(currentCanvas);
				if (GameState.gameMode != 8) {
					if (GameState.dropping) {
						// Once the score is submitted, the submit button is still drawn but no
						// longer selected.
						if (GameActivity.scoreSubmitted == false) {
							submitButton.setSelected(true);
						}
						submitButton.draw(currentCanvas);
					} else {
						score1Button.setSelected(true);
						score1Button.draw(currentCanvas);
					}
				}
				// Moves the main menu button beside the score panel; the new game click moves it
				// back to 185, 265.
				mainMenuButton.setArea(226, 265, 95, 79, screenWidth, screenHeight);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Implements onclick listeners for button objects.
	 */
	@Override
	public void onClick(Button btn) {

		// Tells onTouchEvent that this press was consumed, so it goes no further.
		touchHandled = true;
		System.gc();

		if (GameActivity.soundOn) {
			// Sound 12 is the click, played before the action runs.
			GameView.playSound(12);
		}
		// Each case is identified by the drawable the button was created with in createButtons.
		switch (btn.getResourceId()) {

		case R.drawable.btn_hs_achievements:
			if (GameActivity.getPlayServices() != null) {
				GameActivity.getPlayServices().showAchievements(); // launch achievements
			}
			break;

		// This leads to the mode list with openPlayLeaderboard true, so choosing a mode there opens
		// the online leaderboard.
		case R.drawable.btn_hs_leaderboard:
			// Goes to the mode list with the flag set, so choosing a mode there opens the online
			// leaderboard.
			ScreenRenderer.setState(5);
			openPlayLeaderboard = true;
			break;

		case R.drawable.btn_mm_achievements:
			if (GameActivity.getPlayServices() != null) {
				GameActivity.getPlayServices().showAchievements(); // launch achievements
			}
			break;
			
		case R.drawable.btn_mm_leaderboard:
			if (GameActivity.getPlayServices() != null) {
				GameActivity.getPlayServices().showLeaderboards(); // launch leader board
			}
			break;

		case R.drawable.btn_taptoshare:
			if (GameActivity.getPlayServices() != null) {
				GameActivity.getPlayServices().shareText(
						"Playing Swiped Fruits android free game, interesting and very addictive, I highly recommend it.",
						(Activity) context);
			}
			break;

		case R.drawable.monthly_off:
			// The monthly half shows "off" while weekly is active, so tapping it switches to
			// monthly; scoreStatus is set to -1 before the fetch starts.
			monthlyMode = true;
			GameActivity.scoreStatus = -1;
			weeklyOnButton.setSelected(false);
			monthlyOnButton.setSelected(true);
			monthlyOffButton.setSelected(false);
			weeklyOffButton.setSelected(true);
			GameActivity.fetchMonthlyScores();
			break;

		case R.drawable.myphonetab:
			// Shows the local list and clears any earlier connection failure, so the retry button
			// disappears.
			ScreenRenderer.showLocalList = true;
			ScreenRenderer.connectionFailed = false;
			GameActivity.loadScores();
			break;

		case R.drawable.onlinetab:
			// Switching to the online tab always starts on the weekly list.
			ScreenRenderer.showLocalList = false;
			monthlyMode = false;
			GameActivity.scoreStatus = -1;
			weeklyOnButton.setSelected(true);
			monthlyOnButton.setSelected(false);
			monthlyOffButton.setSelected(true);
			weeklyOffButton.setSelected(false);
			GameActivity.fetchWeeklyScores();

			break;

		case R.drawable.ratit_btn:
			// Opens the store page through openUrl, which only logs if no app can handle the link.
			openUrl("market://details?id=com.ralrozo.an.swipedfruits");
			break;

		// The time buttons serve two screens: on screen 2 they start a time-attack game in game
		// mode 7; on screen 9 they open the matching score list (local) or the online leaderboard.
		case R.drawable.sw_10minutes:
			// The time buttons serve two screens: on screen 2 they start a time-attack game
			// (GameState mode 7) with the chosen minutes; on screen 9 they open a local score list
			// or the online leaderboard.
			int maState1 = ScreenRenderer.getState();
			GameActivity.timeAttackMinutes = 10;
			if (maState1 == 2) {
				GameState.setGameMode(7);
				GameState.reset(true);

				setMode(1);
				GameState.setGameState(0);

			}
			if (maState1 == 9) {
				backButton.setArea(125, 388, 75, 48, screenWidth,
						screenHeight);

				if (!openPlayLeaderboard) {
				// GameActivity.gameMode uses a numbering of its own for score lists: 0 classic, 1
				// score panic, 2 gem mania, and 3 to 6 for 1, 5, 10 and 30 minutes.
				setMode(0);
				ScreenRenderer.setState(12);
				GameActivity.gameMode = 5;
				// This break leaves the whole switch, so the leaderboard call below runs only when
				// openPlayLeaderboard is true.
				break;
				}
				if (GameActivity.getPlayServices() != null)
					GameActivity.getPlayServices().showLeaderboard(
							context.getString(
									R.string.Time_Min10));

			}
			break;

		case R.drawable.sw_1minute:
			int maState3 = ScreenRenderer.getState();
			GameActivity.timeAttackMinutes = 1;
			if (maState3 == 2) {
				GameState.setGameMode(7);
				GameState.reset(true);
				setMode(1);
				GameState.setGameState(0);

			}
			if (maState3 == 9) {
				backButton.setArea(125, 388, 75, 48, screenWidth,
						screenHeight);
				if (!openPlayLeaderboard) {
				setMode(0);
				ScreenRenderer.setState(10);
				GameActivity.gameMode = 3;
				break;
				}
				if (GameActivity.getPlayServices() != null)
					GameActivity.getPlayServices().showLeaderboard(
							context.getString(
									R.string.Time_Min1));
			}
			break;

		case R.drawable.sw_30minutes:
			int maState2 = ScreenRenderer.getState();
			GameActivity.timeAttackMinutes = 30;
			if (maState2 == 2) {
				GameState.setGameMode(7);
				GameState.reset(true);

				setMode(1);
				GameState.setGameState(0);

			}
			if (maState2 == 9) {
				backButton.setArea(125, 388, 75, 48, screenWidth,
						screenHeight);

				if (!openPlayLeaderboard) {
				setMode(0);
				ScreenRenderer.setState(13);
				GameActivity.gameMode = 6;
				break;
				}
				if (GameActivity.getPlayServices() != null)
					GameActivity.getPlayServices().showLeaderboard(
							context.getString(
									R.string.Time_Min30));

			}
			break;

		case R.drawable.sw_5minutes:
			int maState = ScreenRenderer.getState();
			GameActivity.timeAttackMinutes = 5;
			if (maState == 2) {
				GameState.setGameMode(7);
				GameState.reset(true);

				setMode(1);
				GameState.setGameState(0);

			}
			if (maState == 9) {
				backButton.setArea(125, 388, 75, 48, screenWidth,
						screenHeight);

				if (!openPlayLeaderboard) {
				setMode(0);
				ScreenRenderer.setState(11);
				GameActivity.gameMode = 4;
				break;
				}
				if (GameActivity.getPlayServices() != null)
					GameActivity.getPlayServices().showLeaderboard(
							context.getString(
									R.string.Time_Min5));

			}
			break;

		case R.drawable.sw_about:
			// The about text is decoded into the renderer's background and starts scrolling from
			// 308; going back recycles it.
			backButton.setArea(124, 394, 75, 48, screenWidth, screenHeight);
			menuState.background = BitmapFactory.decodeResource(getResources(),
					R.drawable.sw_abouttext, bitmapOptions);
			ScreenRenderer.scrollPaused = false;
			ScreenRenderer.aboutScroll = 308;
			ScreenRenderer.setState(18);
			break;

		case R.drawable.sw_back:   //back
			// Back first returns to its default area, then chooses its target from the mode and
			// screen: 15 and 18 go to 0, 16 and 17 to 15, 2 to 1, 3 to 2, 6 to 9 to 5, 10 to 13 to
			// 9, 4 to 0 after saving settings, and anything else to 0.
			backButton.setArea(86, 394, 75, 48, screenWidth, screenHeight);
			int md = getMode();
			int ms = ScreenRenderer.getState();
			if (md == 0) {
				if (ms == 15) {
					ScreenRenderer.setState(0);
					AnalyticsTracker.trackScreen(context, "/MAINMENU");
					// Help screens load their bitmaps on entry, so leaving recycles them and sets
					// the field to null, which lets the next visit decode afresh.
					if (menuState.overlay != null) {
						menuState.overlay.recycle();
						menuState.overlay = null;
					}
					Ad_Handler.ad_ints_displayAd();
				} else if (ms == 16) {
					ScreenRenderer.setState(15);
					if (menuState.background != null) {
						menuState.background.recycle();
						menuState.background = null;
					}
					Ad_Handler.ad_ints_displayAd();
				} else if (ms == 17) {
					ScreenRenderer.setState(15);
					if (menuState.background != null) {
						menuState.background.recycle();
						menuState.background = null;
					}
					Ad_Handler.ad_ints_displayAd();
				} else if (ms == 18) {
					ScreenRenderer.setState(0);
					ScreenRenderer.scrollPaused = false;
					AnalyticsTracker.trackScreen(context, "/MAINMENU");
					if (menuState.background != null) {
						menuState.background.recycle();
						menuState.background = null;
					}
					Ad_Handler.ad_ints_displayAd();
					
				} else if (ms == 2) {
					ScreenRenderer.setState(1);
				} else if ((ms == 7) || (ms == 9)
						|| (ms == 6) || (ms == 8)) {
					// Leaving a score list goes back to the local view with no failure flag, so
					// the next list opens cleanly.
					GameActivity.scoreStatus = -1;
					ScreenRenderer.showLocalList = true;
					ScreenRenderer.connectionFailed = false;
					ScreenRenderer.setState(5);
					Ad_Handler.ad_ints_displayAd();
				} else if ((ms == 10)
						|| (ms == 11)
						|| (ms == 12)
						|| (ms == 13)) {
					GameActivity.scoreStatus = -1;
					ScreenRenderer.showLocalList = true;
					ScreenRenderer.connectionFailed = false;
					ScreenRenderer.setState(9);
				} else if (ms == 3) {
					ScreenRenderer.setState(2);
				} else if (ms == 4) {
					ScreenRenderer.setState(0);
					GameActivity.saveSettings("Swipedv1.0.0_settings");
					AnalyticsTracker.trackScreen(context, "/MAINMENU");
					Ad_Handler.ad_ints_displayAd();
				} else {
					ScreenRenderer.setState(0);
					AnalyticsTracker.trackScreen(context, "/MAINMENU");
					Ad_Handler.ad_ints_displayAd();
				}
			} else if (GameActivity.pauseSettingsOpen) {
				GameActivity.pauseSettingsOpen = false;
				GameActivity.saveSettings("Swipedv1.0.0_settings");
			}

			break;

		case R.drawable.sw_classic:
			int currentState = ScreenRenderer.getState();

			if (currentState == 1) {

				// A nonzero saved state under this mode's key means an unfinished game: the
				// activity handler gets an alert with code 4 and the menu stays up; otherwise a
				// new game starts in GameState mode 4.
				GameActivity.savedGameState = GameActivity.gameStatePrefs.getInt(
						"Swipedv1.0.0_cl_gamestate", 0);

				if (GameActivity.savedGameState != 0) {
					setMode(0);
					pendingMessage = ((GameActivity) context).getHandler()
							.obtainMessage();
					messageData.putString("decide", "alert");
					messageData.putInt("alert", 4);
					pendingMessage.setData(messageData);
					((GameActivity) context).getHandler().sendMessage(
							pendingMessage);
				} else {
					// reset, then mode 1, then game state 0: the board is reset before the next
					// frame draws it.
					GameState.setGameMode(4);
					GameState.reset(true);

					setMode(1);
					GameState.setGameState(0);
				}
			}
			if (currentState == 5) {
				backButton.setArea(125, 388, 75, 48, screenWidth, screenHeight);

				if (!openPlayLeaderboard) {
				setMode(0);
				ScreenRenderer.setState(6);
				GameActivity.gameMode = 0;
				break;
				}
				if (GameActivity.getPlayServices() != null) {
					GameActivity.getPlayServices().showLeaderboard(
							context.getString(
									R.string.Classic));
				}
			}
			break;

		case R.drawable.sw_continuous:
			// Continuous mode checks no saved state and always starts fresh.
			if (ScreenRenderer.getState() == 1) {
				// Each mode has its own game mode number: classic 4, gem mania 5, score panic 6,
				// time attack 7, continuous 8.
				GameState.setGameMode(8);
				
				GameState.reset(true);

				setMode(1);
				GameState.setGameState(0);
			}
			break;

		case R.drawable.sw_gamemode: 
			// Each help page loads its own tall image and starts at offset 0; back moves the back
			// button to the bottom-left corner.
			backButton.setArea(0, 400, 50, 37, screenWidth, screenHeight);
			menuState.background = BitmapFactory.decodeResource(getResources(),
					R.drawable.helpgamemode_hd, bitmapOptions);
			ScreenRenderer.scrollOffset = 0;
			ScreenRenderer.setState(16);
			break;

		case R.drawable.sw_gameplay:  
			backButton.setArea(0, 400, 50, 37, screenWidth, screenHeight);
			menuState.background = BitmapFactory.decodeResource(getResources(),
					R.drawable.helpgameplay_hd, bitmapOptions);
			ScreenRenderer.scrollOffset = 0;
			ScreenRenderer.setState(17);
			break;

		case R.drawable.sw_gemmania: // gemmania
			int newState = ScreenRenderer.getState();
			if (newState == 1) {
				GameActivity.savedGameState = GameActivity.gameStatePrefs.getInt(
						"Swipedv1.0.0_gm_gamestate", 0);
				if (GameActivity.savedGameState != 0) {
					setMode(0);
					pendingMessage = ((GameActivity) context).getHandler()
							.obtainMessage();
					messageData.putString("decide", "alert");
					messageData.putInt("alert", 5);
					pendingMessage.setData(messageData);
					((GameActivity) context).getHandler().sendMessage(
							pendingMessage);
				} else {
					GameState.setGameMode(5);
					GameState.reset(true);
					setMode(1);
					GameState.setGameState(0);
				}
			}
			if (newState == 5) {
				backButton.setArea(125, 388, 75, 48, screenWidth, screenHeight);
				if (!openPlayLeaderboard) {
				setMode(0);
				ScreenRenderer.setState(7);
				GameActivity.gameMode = 2;
				break;
				}
				if (GameActivity.getPlayServices() != null)
					GameActivity.getPlayServices().showLeaderboard(
							context.getString(
									R.string.GemMania));
			}
			break;

		case R.drawable.sw_help:
			// The help hub uses an overlay bitmap, which the back click from screen 15 recycles.
			menuState.overlay = BitmapFactory.decodeResource(getResources(),
					R.drawable.helpheadbg, bitmapOptions);
			ScreenRenderer.setState(15);

			break;

		case R.drawable.sw_highscores:
			ScreenRenderer.setState(19);
			AnalyticsTracker.trackScreen(context, "/HIGHSCORE");
			break;

		case R.drawable.sw_localhighscore:
			// The local route to the mode list: mode buttons there open local lists.
			ScreenRenderer.setState(5);
			openPlayLeaderboard = false;
			break;

		case R.drawable.sw_mainmenu:
			AnalyticsTracker.trackScreen(context, "/MAINMENU");
		
			// Clears the per-game flags, leaves to the menu, frees both game background bitmaps,
			// and sends a "game" message to the activity handler before showing an interstitial.
			GameActivity.scoreSubmitted = false;
			GameState.bonusPending2 = false;
			setMode(0);
			ScreenRenderer.setState(0);
			GameState.setGameState(0);
			// dropping is cleared only when playPhase is 10; the same check is made by the score1
			// button.
			if (GameState.playPhase == 10) {
				GameState.dropping = false;
			}
			if (GameState.background != null) {
				GameState.background.recycle();
				GameState.background = null;
			}
			if (GameState.backgroundBitmap != null) {
				GameState.backgroundBitmap.recycle();
				GameState.backgroundBitmap = null;
			}
			pendingMessage = ((GameActivity) context).getHandler()
					.obtainMessage();
			messageData.putString("decide", "game");
			pendingMessage.setData(messageData);
			((GameActivity) context).getHandler().sendMessage(pendingMessage);
			Ad_Handler.ad_ints_displayAd();
			break;

		case R.drawable.sw_moregames:
			if (moreGamesEnabled) {
				// The first visit stores the time in seconds and hides the badge; the dialog opens
				// on every visit.
				GameActivity.menuPrefsEditor.putLong("Swipedv1.0.0_cn_newtimeout", System.currentTimeMillis()/1000);
				GameActivity.menuPrefsEditor.commit();
				moreGamesEnabled = false;
			}
			MoreGamesDialog.show();
			break;

		case R.drawable.sw_newgame:   //play button
			// Puts the main menu button back where the pause menu expects it, after the end of a
			// game moved it.
			mainMenuButton.setArea(185, 265, 95, 79, screenWidth, screenHeight);

			ScreenRenderer.setState(1);
			GameActivity.dialogShowing = false;
			break;

		case R.drawable.sw_nextlevel:
			// Takes the current score as the base of the next level before it starts.
			GameState.levelStartScore = GameState.score2;
			setMode(1);
			GameState.setGameState(0);
			GameState.startLevel(false);
			break;

		case R.drawable.sw_option:
			// Opens the menu only when the board is idle, with none of these animation or busy
			// flags set; the game is saved first, except in continuous mode.
			if ((!GameState.paused) && (!GameState.animating) 
					&& (!GameState.resolving) && (!GameState.boardLocked)
					&& (!GameState.animating3) && (!GameState.animating2)
					&& (!GameState.bombActive) && (!GameState.endingLevel)
					&& (!GameState.bonusPending2) && (!GameState.comboPending)) {
				if (GameState.gameMode != 8) {
					GameState.saveGame();
				}
				enterPauseMenu();
			}
			break;

		case R.drawable.sw_pause:
			// Same idle check as options; isPaused makes the pause menu show only resume.
			if ((!GameState.paused) && (!GameState.animating) && (!GameState.resolving)
					&& (!GameState.boardLocked) && (!GameState.animating3)
					&& (!GameState.animating2) && (!GameState.bombActive)
					&& (!GameState.endingLevel) && (!GameState.bonusPending2)
					&& (!GameState.comboPending)) {
				GameState.isPaused = true;
				enterPauseMenu();
			}
			break;

		case R.drawable.sw_resetcont:
			// Sends an alert with code 1 to the activity handler; the reset itself is left to that
			// handler.
			pendingMessage = ((GameActivity) context).getHandler()
					.obtainMessage();
			messageData.putString("decide", "alert");
			messageData.putInt("alert", 1);
			pendingMessage.setData(messageData);
			((GameActivity) context).getHandler().sendMessage(pendingMessage);
			break;

		case R.drawable.sw_resume: //resume button 
			// The game mode is read and written back unchanged around the state switch, so resuming
			// leaves the mode as it was.
			int sparks = GameState.getGameMode();
			GameState.setGameState(0);
			GameState.isPaused = false;
			GameState.setGameMode(sparks);
			// Clears the two hold flags set by enterPauseMenu, then copies the sound, vibration
			// and music settings into these GameState flags, since they may have changed in the
			// pause settings.
			GameState.playHalted = false;
			GameState.deadlineHeld = false;
			GameState.soundEnabled = GameActivity.isSoundOn();
			GameState.isHardMode = GameActivity.isVibrationOn();
			GameState.comboReady = GameActivity.isMusicOn();
			break;

		case R.drawable.sw_retry:
			// Starts the fetch again for whichever list, weekly or monthly, was showing.
			GameActivity.scoreStatus = 0;
			if (!monthlyMode)
				GameActivity.fetchWeeklyScores();
			else
				GameActivity.fetchMonthlyScores();
			retryButton.setSelected(false);
			break;

		case R.drawable.sw_score1:
			// Goes from the end of a game to the high score mode list; dropping is cleared only
			// when playPhase is 10, the same check the main menu button makes.
			GameActivity.scoreSubmitted = false;
			setMode(0);
			ScreenRenderer.setState(5);
			GameState.setGameState(0);
			if (GameState.playPhase == 10) {
				GameState.dropping = false;
			}
			Ad_Handler.ad_ints_displayAd();
			break;

		case R.drawable.sw_scorepanic:  // score panic
			int current_state = ScreenRenderer.getState();

			// Works like classic with the score panic key and alert code 6, and also puts "ads"
			// false into the shared bundle.
			if (current_state == 1) {
				GameActivity.savedGameState = GameActivity.gameStatePrefs.getInt(
						"Swipedv1.0.0_sp_gamestate", 0);
				if (GameActivity.savedGameState != 0) {
					setMode(0);
					pendingMessage = ((GameActivity) context).getHandler()
							.obtainMessage();
					messageData.putString("decide", "alert");
					messageData.putBoolean("ads", false);
					messageData.putInt("alert", 6);
					pendingMessage.setData(messageData);
					((GameActivity) context).getHandler().sendMessage(
							pendingMessage);
				} else {
					GameState.setGameMode(6);
					GameState.reset(true);
					setMode(1);
					GameState.setGameState(0);
				}
			}
			if (current_state == 5) {
				backButton.setArea(125, 388, 75, 48, screenWidth, screenHeight);
				if (!openPlayLeaderboard) {
				setMode(0);
				ScreenRenderer.setState(8);
				GameActivity.gameMode = 1;
				break;
				}
				if (GameActivity.getPlayServices() != null)
					GameActivity.getPlayServices().showLeaderboard(
							context.getString(
									R.string.ScorePanic));
			}
			break;

		case R.drawable.sw_selectbg_btn:
			// Opens the background grid; back then moves to the far left.
			backButton.setArea(5, 394, 75, 48, screenWidth, screenHeight);
			ScreenRenderer.setState(3);
			break;

		case R.drawable.sw_settings: //settings
			backButton.setArea(34, 394, 75, 48, screenWidth, screenHeight);
			ScreenRenderer.setState(4);
			// The "menu" message goes to the activity handler as the settings screen opens.
			pendingMessage = ((GameActivity) context).getHandler()
					.obtainMessage();
			messageData.putString("decide", "menu");
			pendingMessage.setData(messageData);
			((GameActivity) context).getHandler().sendMessage(pendingMessage);
			break;

		case R.drawable.sw_settings2: 
			backButton.setArea(34, 390, 75, 48, screenWidth, screenHeight);
			// drawGameMenu then shows the toggles in place of the pause buttons.
			GameActivity.pauseSettingsOpen = true;
			break;

		case R.drawable.sw_sf2link:
			// Sends its own decide message to the activity handler, which does the work.
			pendingMessage = ((GameActivity) context).getHandler()
					.obtainMessage();
			messageData.putString("decide", "launchSwipedFruits2");
			pendingMessage.setData(messageData);
			((GameActivity) context).getHandler().sendMessage(pendingMessage);
			break;

		case R.drawable.sw_submit:
			// Set before the message so the submit button is no longer selected on the next frame;
			// the name is submitted after the handler message is queued.
			GameActivity.scoreSubmitted = true;
			Message message = ((GameActivity) context).getHandler()
					.obtainMessage();
			messageData.putString("decide", "game");
			message.setData(messageData);
			((GameActivity) context).getHandler().sendMessage(message);
			GameState.submitName();
			Ad_Handler.ad_ints_displayAd();
			break;

		case R.drawable.sw_timeattack:
			int cState = ScreenRenderer.getState();
			// Unlike the other modes, with no saved game this only opens the time choice (screen
			// 2), and the game starts from there; with a saved one it sends alert code 7.
			if (cState == 1) {

				GameActivity.savedGameState = GameActivity.gameStatePrefs.getInt(
						"Swipedv1.0.0_tm_gamestate", 0);
				if (GameActivity.savedGameState != 0) {
					setMode(0);
					pendingMessage = ((GameActivity) context).getHandler()
							.obtainMessage();
					messageData.putString("decide", "alert");
					messageData.putInt("alert", 7);
					pendingMessage.setData(messageData);
					((GameActivity) context).getHandler().sendMessage(
							pendingMessage);
				} else {
					setMode(0);
					ScreenRenderer.setState(2);
				}
			}
			if (cState == 5) {
				// From the high score mode list it opens the time list (screen 9) instead of a
				// score list.
				setMode(0);
				ScreenRenderer.setState(9);
			}

			break;

		case R.drawable.weekly_off:
			// The weekly half shows "off" while monthly is active, so tapping it goes back to
			// weekly.
			monthlyMode = false;
			GameActivity.scoreStatus = -1;
			weeklyOnButton.setSelected(true);
			monthlyOnButton.setSelected(false);
			monthlyOffButton.setSelected(true);
			weeklyOffButton.setSelected(false);
			GameActivity.fetchWeeklyScores();
			break;

		default:
			break;
		}

	}

	/**
	 * Records the elapsed animation time and rebuilds the timestamps from it, so the game clock
	 * resumes from the same point after the pause, then holds the deadline and play and enters
	 * game state 1. For example, with currentTime 10000 and animStartMillis 7000, lastHintMillis
	 * becomes 3000, and animStartMillis and lastSpawnTime both become 7000.
	 */
	public void enterPauseMenu() {
		GameState.lastHintMillis = (GameState.currentTime - GameState.animStartMillis);
		GameState.animStartMillis = (GameState.currentTime - GameState.lastHintMillis);
		GameState.lastSpawnTime = (GameState.currentTime - GameState.lastHintMillis);
		GameState.deadlineHeld = true;
		GameState.playHalted = true;
		GameState.setGameState(1);

	}

	/**
	 * Switches on the toggle number given in createButtons, swaps the on or off image and updates
	 * the matching GameActivity flag; nothing is saved here, since back saves the settings.
	 */
	@Override
	public void onToggle(Button btn, boolean toggled) {
		switch (btn.getResourceId()) {

		case 0:
			if (toggled) {
				toggleSound.loadBitmap(R.drawable.sw_on);
				GameActivity.soundOn = true;
			}
			else {
				GameActivity.soundOn = false;
				toggleSound.loadBitmap(R.drawable.sw_off);
			}
			break;

		case 1:
			if (toggled) {
				toggleMusic.loadBitmap(R.drawable.sw_on);
				GameActivity.musicOn = true;
			}
			else {
				GameActivity.musicOn = false;
				toggleMusic.loadBitmap(R.drawable.sw_off);
			}
			break;

		case 2:
			if (toggled) {
				toggleVibrate.loadBitmap(R.drawable.sw_on);
				GameActivity.vibrationOn = true;
			}
			else {
				toggleVibrate.loadBitmap(R.drawable.sw_off);
				GameActivity.vibrationOn = false;
			}
			break;

		case 3:
			if (toggled) {
				toggleNotify.loadBitmap(R.drawable.sw_on);
				GameActivity.hintsOn = true;
			}
			else {
				GameActivity.hintsOn = false;
				toggleNotify.loadBitmap(R.drawable.sw_off);
			}
			break;

		default:
			break;
		}
		// Checked after the update, so turning sound on plays the click and turning it off is
		// silent.
		if (GameActivity.soundOn) {
			GameView.playSound(12); 
		}
	}

	/**
	 * Null until the first frame has been drawn.
	 */
	public static SpriteRenderer getDrawCanvas() {
		return drawCanvas;
	}

	/**
	 * The main menu column sits at x 20 with a step of 68 in y (154, 222, 290, 358); the back area
	 * set here is the default that the back click returns to.
	 */
	public void layoutButtons() {
		sf2LinkButton.setArea(175, 170, 137, 68, screenWidth, screenHeight);
		newGameButton.setArea(20, 154, 137, 68, screenWidth, screenHeight);
		settingsButton.setArea(20, 222, 137, 68, screenWidth, screenHeight);
		highscoresButton.setArea(20, 290, 137, 68, screenWidth, screenHeight);
		moreGamesButton.setArea(20, 358, 137, 68, screenWidth, screenHeight);
		helpButton.setArea(158, 370, 81, 45, screenWidth, screenHeight);
		aboutButton.setArea(235, 370, 81, 45, screenWidth, screenHeight);
		menuAchievementsButton.setArea(235, 241, 81, 45, screenWidth, screenHeight);
		menuLeaderboardButton.setArea(235, 305, 81, 45, screenWidth, screenHeight);
		
		backButton.setArea(86, 394, 75, 48, screenWidth, screenHeight);
		submitButton.setArea(226, 188, 95, 79, screenWidth, screenHeight);
		nextLevelButton.setArea(226, 210, 95, 79,
				screenWidth, screenHeight);
		score1Button.setArea(226, 188, 95, 79,
				screenWidth, screenHeight);

	}

	/**
	 * Left empty: the size used for layout comes from setScreenSize instead.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new surface gives a new holder, which the thread has to draw on.
		renderThread.holder = holder;
		renderThread.setStopped(false);
		// A Java thread can be started only once; the static flag guards the start, so a later
		// surface only clears the stopped state of the running thread.
		if (!RenderThread.started) {
			renderThread.setRunning(true);
			renderThread.start();
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops drawing without ending the thread, so surfaceCreated can resume it on a new
		// surface.
		renderThread.setStopped(true);
	}

	public void openUrl(String url) {
		// If no installed app handles the link, the exception is only logged.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			context.startActivity(i);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void registerAdListener() {
		// Makes this view receive the interstitial callbacks below.
		Ad_Handler.ad_ints_skip_setIgtAdListener (this);
	}

	@Override
	public void IntsAdDisplayed() {
	}

	/**
	 * Closing an interstitial ends the start-up ad wait.
	 */
	@Override
	public void IntsAdClosed() {
		// Closing an interstitial ends the start-up ad wait.
		TimerState.startUpAdPending = false;
	}

	@Override
	public void IntsStartUpAdSkiped() {
		
	}

	/**
	 * While a full-screen ad covers the game, the +1 holder is paused and the banner hidden;
	 * closing the ad resumes the holder, but the banner is not shown again here.
	 */
	@Override
	public void IntsBgScrStart() {
		if (GameActivity.plusOneHolder != null) 
			GameActivity.plusOneHolder.pause();
		
		Ad_Handler.ad_ban_hideAdView();
	}

	/**
	 * Also ends the start-up ad wait, as IntsAdClosed does.
	 */
	@Override
	public void IntsBgScrClose() {
		if (GameActivity.plusOneHolder != null) 
			GameActivity.plusOneHolder.resume();
		TimerState.startUpAdPending = false;
	}
	

}
