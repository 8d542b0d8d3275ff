/*
 * Hosts the game screen. onCreate reads the screen size and three preference files, then builds a
 * RelativeLayout holding a hidden name field, the GameView and a +1 button. initAds later wires up
 * Play Games callbacks, ads and analytics, and the lifecycle hooks forward to the ad library only
 * when adsReady is true. Many fields are static and shared with other game classes, such as screen
 * size, settings flags, game mode, preference editors and the view, so onCreate must run before
 * scaleWidth, loadScores or saveSettings are used. Score tables come either from local preferences
 * or from a server fetched on a background thread, and both fill ScreenRenderer's ten-entry
 * arrays.
 */
package com.ralrozo.swipedfruits;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.android.gms.games.Games;

import com.ralrozo.achievements.AchievementCallback;
import com.ralrozo.achievements.LeaderboardCallback;
import com.ralrozo.achievements.PlayServicesCheck;
import com.ralrozo.achievements.PlusOneHolder;
import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.analytics.AnalyticsTracker;

import java.io.IOException;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class GameActivity extends Activity implements View.OnTouchListener, LeaderboardCallback, AchievementCallback {

	Handler uiHandler = new ActivityMessageHandler(this);
	public boolean firstRun = true;
	public static EditText nameField;
	public static GameView gameView;
	/**
	 * Pixel size of the display, set in onCreate. scaleWidth and scaleHeight return 0 for every
	 * input until then.
	 */
	public static int screenHeight;
	public static int screenWidth;
	boolean unusedFlag3 = false;
	public RelativeLayout rootLayout;
	boolean adsReady;

	static PlusOneHolder plusOneHolder;

	private static SharedPreferences scorePrefs = null;
	private static SharedPreferences menuPrefs = null;
	public static SharedPreferences.Editor menuPrefsEditor;

	public static PlayServicesCheck playServices;
	static int savedGameState = 0;
	
	static SharedPreferences gameStatePrefs = null;
	public static SharedPreferences.Editor gameStateEditor;
	

	
	
	static boolean paused = false;
	static boolean pauseSettingsOpen = false;
	

	
	static Handler gameHandler;

	/**
	 * Set to true just before each of this activity's AlertDialogs is shown, and cleared in
	 * onCreate.
	 */
	static boolean dialogShowing, scoreSubmitted;
	

	
	String playerName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adsReady = false;

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// requestWindowFeature must run before content is added, so it stays ahead of
		// setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogShowing = false;

		DisplayMetrics displayMet = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMet);
		GameActivity.screenHeight = displayMet.heightPixels;
		GameActivity.screenWidth = displayMet.widthPixels;

		// While this activity is in front, the hardware volume keys adjust the music stream rather
		// than the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);


		gameStatePrefs = getSharedPreferences("gameStatePref",
				Context.MODE_PRIVATE);
		// The editors are static so other classes can write and commit through the same instances.
		gameStateEditor = gameStatePrefs.edit();
		
		scorePrefs = getSharedPreferences("scorePref", Context.MODE_PRIVATE);
		menuPrefs = getSharedPreferences("menuPref", Context.MODE_PRIVATE);
		menuPrefsEditor = menuPrefs.edit();
	
		// Falls back to "Player" when no name has been stored, and the result prefills the name
		// field.
		playerName = scorePrefs.getString(
				"Swipedv1.0.0_playername", "Player");

		// loadSettings reads menuPrefs, so it has to follow the getSharedPreferences call above.
		loadSettings();

		rootLayout = new RelativeLayout(this);
		gameView = new GameView(this);

		gameView.setKeepScreenOn(true);

		
		// Seconds, not milliseconds, to match the stored timeout and weekSeconds. For example, if
		// the stored value is 1,000,000 and now is 1,604,800, the difference is exactly 604,800
		// and the feature is enabled. With nothing stored, the default of 0 makes it due.
		long currentEpochTime = (System.currentTimeMillis() / 1000);
		newTimeout = menuPrefs.getLong("Swipedv1.0.0_cn_newtimeout", 0);
		GameView.moreGamesEnabled = isNewTimeoutDue(currentEpochTime);

		boolean medRes = false;

		// Screens 800 px tall or shorter get the medium-resolution flag passed to setScreenSize.
		if (GameActivity.screenHeight <= 800) {
			medRes = true;
		}
		gameView.setScreenSize(GameActivity.screenWidth,
				GameActivity.screenHeight, medRes);

		nameField = new EditText(this);
		nameField.setId(0);

		// Size and margins are given on a 320x480 reference grid. On a 720x1280 screen this gives
		// a 360x133 field at left 90 and top 533.
		RelativeLayout.LayoutParams nameFieldLp = new RelativeLayout.LayoutParams(
				GameActivity.scaleWidth(160),
				GameActivity.scaleHeight(50));

		nameFieldLp.leftMargin = GameActivity.scaleWidth(40);
		nameFieldLp.topMargin = GameActivity.scaleHeight(200);

		nameField.setLayoutParams(nameFieldLp);
		nameField.setVisibility(View.INVISIBLE);
		nameField.setMaxLines(1);
		nameField.setSingleLine();
		nameField.setTextSize(24.0f);
		nameField.setTypeface(GameView.fontLiberation);
		nameField.setTextColor(Color.BLACK);
		nameField.setGravity(Gravity.CENTER);
		nameField.setText(playerName);
		nameField.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Touching the field runs onTouch, which clears the placeholder or selects the existing
		// text.
		nameField.setOnTouchListener(this);
		InputFilter[] filters = new InputFilter[1];
		// Names are capped at 8 characters.
		filters[0] = new InputFilter.LengthFilter(8);
		nameField.setFilters(filters);
		nameField.setInputType(nameField.getInputType()
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		// Children are drawn in the order they are added, so the game view, added next, sits above
		// the name field.
		rootLayout.addView(nameField);

		rootLayout.addView(gameView);

		setContentView(rootLayout);

		plusOneHolder = new PlusOneHolder();
		plusOneHolder.createButton(this,8,16,GameActivity.screenWidth,GameActivity.screenHeight);
		// The button is added to the layout only when the holder produced both a view and layout
		// params. hide() is called either way.
		if (plusOneHolder.getPlusOneButton() != null
				&& plusOneHolder.getLayoutParams() != null) {
			rootLayout.addView(plusOneHolder.getPlusOneButton(),
					plusOneHolder.getLayoutParams());
		}
		plusOneHolder.hide();
		gameHandler = new GameHandler(this);


	}

	/**
	 * Registers this activity as the leaderboard and achievement callback, then builds the ads.
	 * setupAds uses rootLayout and gameView, so this method must run after onCreate.
	 * getPlayServices returns null until it has run, and onStart, onStop and onActivityResult skip
	 * the service in that case.
	 */
	final void initAds() {

		playServices = new PlayServicesCheck(this);

		playServices.setLeaderboardCallback(this);
		playServices.setAchievementCallback(this);

		setupAds();

		Ad_Handler.ad_all_InitialInAppStatus(false);
		
	
		
		
		// The loading screen waits longer while a start-up interstitial is pending.
		TimerState.startUpAdPending = Ad_Handler.ad_ints_skip_getStartUpAdStatus();
		
		
		// The more-games dialog receives rootLayout, which is another reason this needs onCreate
		// to have finished.
		com.ralrozo.an.commonlibrary.MoreGamesDialog.init(this, R.drawable.btn_close,
				R.drawable.moregame_title, rootLayout);

	}

	
	

	final void startAds() {

		Ad_Handler.ad_all_onStart(this);
	}
	

	final void resumeAds() {

		Ad_Handler.ad_all_onResume(this);

	}

	final void startBackgroundTask() {

		// Each call starts a separate thread, so calling it twice runs the task twice.
		new Thread(new BackgroundTaskRunnable(this)).start();
	}

	
	private void setupAds() {

		// The interstitial info address is built with server(), so the system property redirects
		// it as well.
		Ad_Handler.ad_ints_init(this,
				"YOUR_INTERSTITIAL_AD_UNIT_ID",
				"YOUR_INTERSTITIAL_APP_ID", "YOUR_INTERSTITIAL_ZONE_ID",
				null, server("gameserver.example") + "/mobileads/php/intadinfo_an_swpfruits_v2.php");

		Ad_Handler.ad_panelints_initV3(this, R.drawable.btn_close, rootLayout,
				null);

		gameView.registerAdListener();

		Ad_Handler.ad_ban_init(this, "YOUR_BANNER_AD_UNIT_ID",
				GameActivity.screenWidth, GameActivity.screenHeight);

		// The banner is added only when both a view and params exist. It is then displayed and
		// hidden straight away, and an interstitial is requested.
		if (Ad_Handler.ad_ban_getAdView() != null
				&& Ad_Handler.ad_ban_getAdParams() != null) {
			rootLayout.addView(Ad_Handler.ad_ban_getAdView(),
					Ad_Handler.ad_ban_getAdParams());
		}
		AnalyticsTracker.setTrackingId("UA-XXXXXXXX-X");
		AnalyticsTracker
				.trackScreen(this, "/MAINMENU");

		Ad_Handler.ad_ban_displayAd();
		Ad_Handler.ad_ban_hideAdView();
		Ad_Handler.ad_ints_displayAd();

	}

	/**
	 * The address of one of the game's servers. The system property swipedfruits.server points
	 * runs and tests at the stand-in server (stubs/server).
	 */
	static String server(String host) {
		// When the property is set, its value replaces the whole base, including the scheme, and
		// the host argument is ignored.
		return System.getProperty("swipedfruits.server", "https://" + host);
	}

	public static PlayServicesCheck getPlayServices() {
		return playServices;
	}

	/**
	 * Maps x on a 320-wide reference to screen pixels, rounding half up. With a 1080 px width, 40
	 * becomes 43200 / 320 + 0.5 = 135.5, which truncates to 135.
	 */
	public static int scaleWidth(int x) {

		float widthOrig = (x * screenWidth);

		return (int) (widthOrig / 320 + 0.5f);
	}

	/**
	 * Maps y on a 480-tall reference to pixels. With a 1920 px height, 50 becomes 96000 / 480 +
	 * 0.5 = 200.5, which truncates to 200.
	 */
	public static int scaleHeight(int y) {

		float heightOrig = (y * screenHeight);

		return (int) (heightOrig / 480 + 0.5f);
	}

	@Override
	protected void onPause() {

		super.onPause();
		paused = true;
		
		// The pause menu opens only in view mode 1 when the game state is 0. Other modes pause
		// without changing screens.
		if (GameView.getMode() == 1
				&& GameState.getGameState() == 0)
		{
			gameView.enterPauseMenu();

		}

		// The ad pause and the render-thread pause both depend on adsReady. The null check covers
		// a render thread that has not been created yet.
		if(adsReady)
		{
			Ad_Handler.ad_all_onPause(this);
			if(gameView.renderThread!=null )
			{
				gameView.renderThread.setPaused(true);
			}
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if(adsReady) {
			Ad_Handler.ad_all_onResume(this);
			if(gameView.renderThread!=null ) {
				gameView.renderThread.setPaused(false);
			}
		}
		// The +1 button state is refreshed on every resume once ads are ready.
		if(adsReady && plusOneHolder!=null)
			plusOneHolder.plusOne(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (getPlayServices() != null) {
			getPlayServices().onStart(this);
		}
		if(adsReady) {
			Ad_Handler.ad_all_onStart(this);
		}
	}

	@Override
	protected void onStop() {

		if (getPlayServices() != null) {
			getPlayServices().onStop();
		}
		if(adsReady) {
			Ad_Handler.ad_all_onStop(this);
		}
		super.onStop();
		
		
	}

	@Override
	protected void onDestroy()
	{

		if(adsReady) {
			Ad_Handler.ad_all_onDestroy(this);
		}
		// Stops the render loop before the activity is torn down.
		gameView.renderThread.setRunning(false);
				
		super.onDestroy();

		paused = false;
		
	

	}

	public static int getTimeAttackMinutes() {
	
		return timeAttackMinutes;
	
	}

	public Handler getHandler() {
		return uiHandler;

	}

	static int gameMode;
	static int timeAttackMinutes;

	/**
	 * Raises GameView.drawing, then polls every 10 ms until GameView.rendering is false, so game
	 * state is not reset while a frame is being drawn. This blocks the calling thread for that
	 * time. Afterwards it switches the view to mode 1 and lowers drawing again.
	 */
	public void startLevel(int level, boolean nextLevel) {

		GameView.drawing = true;

		while (GameView.rendering) {
			try {
				Thread.sleep(10);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The game mode is set from the level number before reset, which reads it.
		GameState.setGameMode(level);
		GameState.reset(nextLevel);
		
		GameView.setMode(1);

		GameView.drawing = false;

	}

	/**
	 * Mode 1 asks whether to reset continuous play, and mode 0 shows a pause notice with only
	 * Resume. Any other value asks whether to continue a saved game and passes the mode to both
	 * listeners.
	 */
	public void showModeDialog(int gameMode) {

		if (gameMode == 1) {

			dialogShowing = true;
			new AlertDialog.Builder(this)
					.setMessage("Do you want to reset continous mode to Level 1?")
					.setPositiveButton("Yes",
							new ResetContinuousOnClickListener(this))
					.setNegativeButton("No",
							new DismissOnClickListener(this))
					.setOnCancelListener(
							new DismissOnCancelListener(this))
					.setTitle("Swiped Fruits").setIcon(R.drawable.icon9_50x50)
					.show();

		} else if(gameMode == 0) {

			dialogShowing = true;
			new AlertDialog.Builder(this)
					.setMessage("Game Paused")
					.setPositiveButton("Resume", new ResetFlagsOnClickListener(this))
					.setOnCancelListener(
							new ResetFlagsOnCancelListener(this))
					.setTitle("Swiped Fruits").setIcon(R.drawable.icon9_50x50)
					.show();


		}
		else {

			dialogShowing = true;
			new AlertDialog.Builder(this)
					.setMessage("Do you want to Continue saved Game?")
					.setPositiveButton("Yes", new LevelRetryClickListener(this, gameMode))
					.setNegativeButton("No",
							new LevelChoiceClickListener(this, gameMode))
					.setOnCancelListener(
							new ResetFlagsOnCancelListener(this))
					.setTitle("Swiped Fruits").setIcon(R.drawable.icon9_50x50)
					.show();

		}

	}

	

	/**
	 * An Adler-32 style sum over UTF-16 chars. a starts at 1, b accumulates a, both are taken mod
	 * 65521, and the result is (b << 16) | a. For "ab", a becomes 98 then 196 and b becomes 98
	 * then 294, giving 19,267,780. When b is 32768 or more, the shift makes the result negative.
	 */
	static int checksum(String checksumInput) {

		int modAdler = 65521;

		int a = 1, b = 0;

		int len = checksumInput.length();

		for (int index = 0; index < len; ++index) {

			a = (a + checksumInput.charAt(index)) % modAdler;

			b = (b + a) % modAdler;

		}

		return (b << 16) | a;

	}

	/**
	 * Holds -1 before any fetch, 0 while a fetch runs, 1 after a caught failure and 2 after
	 * success.
	 */
	public static int scoreStatus = -1;
	public static String responseText = null;

	/**
	 * Blocks until the request finishes, with 10-second connect and read timeouts. Ten rows are
	 * first reset to Player, 0 and level 1, so ScreenRenderer's arrays must hold at least ten
	 * entries. With sendOnly the request is made, the body is not read, and the status goes
	 * straight to 2.
	 */
	public static void fetchScores(String url, boolean sendOnly) {

		scoreStatus = 0;

		for (int i = 0; i < 10; i++) {

			ScreenRenderer.playerNames[i] = "Player";
			ScreenRenderer.playerScores[i] = 0;
			ScreenRenderer.playerLevels[i] = 1;

		}

		try {

			BasicHttpParams httpParameters = new BasicHttpParams();

			int timeoutConnection = 10000;

			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);

			int timeoutSocket = 10000;

			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

			HttpGet httpGetRequest = new HttpGet(url);

			BasicHttpResponse httpResponse = (BasicHttpResponse) httpClient
					.execute(httpGetRequest);

			HttpEntity entity = httpResponse.getEntity();

			if (sendOnly) {
				httpClient.getConnectionManager().shutdown();
				scoreStatus = 2;
				return;
			}

			responseText = EntityUtils.toString(entity);
			httpClient.getConnectionManager().shutdown();

			if (responseText.length() > 0)
				scoreStatus = 0;

			// The body is read as lines in groups of three: name, score, level, for at most ten
			// rows; an incomplete last group is skipped. A score or level that does not parse
			// throws NumberFormatException, caught below as an IllegalArgumentException.
			StringTokenizer st = new StringTokenizer(responseText, "\n"); // newLine

			int i = 0;
			while (st.countTokens() >= 3 && i < ScreenRenderer.playerNames.length) {

				ScreenRenderer.playerNames[i] = st.nextToken();
				String scoreStr = st.nextToken();

				ScreenRenderer.playerScores[i] = Long.valueOf(scoreStr);

				ScreenRenderer.playerLevels[i] = Integer.valueOf(st.nextToken());
				i++;

			}

			scoreStatus = 2;

			return;

		} catch (ClientProtocolException e) {

			// On any caught failure the status becomes 1. Rows parsed before the failure keep
			// their fetched values, and the rest keep the defaults set above.
			scoreStatus = 1;

		} catch (ConnectTimeoutException c) {
			scoreStatus = 1;
		}

		catch (IOException e) {
			scoreStatus = 1;
		}

		catch (IllegalArgumentException a) {
			scoreStatus = 1;

		}

	}

	/**
	 * Results reach callers only through scoreStatus and ScreenRenderer's arrays, since the thread
	 * returns nothing.
	 */
	public static void fetchScoresAsync(final String url, final boolean sendOnly) {

		new Thread(new FetchScoresRunnable(url, sendOnly)).start();

	}

	/**
	 * Maps gameMode to the server's mode and sub-mode as follows: 0 gives 0/0, 1 gives 2/0, 2
	 * gives 3/0, 3 gives 1/3, 4 gives 1/0, 5 gives 1/1, 6 gives 1/2, and any other value gives
	 * 0/0. For example, gameMode 5 requests game_mode=1&sub_mode=1 with type=2.
	 */
	public static void fetchWeeklyScores() {

		int mode = 1;
		int level = 3;
		switch (gameMode) {

		case 0:
			mode = 0;
			level = 0;
			break;

		case 1:
			mode = 2;
			level = 0;
			break;

		case 2:
			mode = 3;
			level = 0;
			break;

		case 3:
			break;

		case 4:
			level = 0;
			break;

		case 5:
			level = 1;
			break;

		case 6:
			level = 2;
			break;

		default:
			mode = 0;
			level = 0;
			break;

		}

		final String url = server("gameserver.example") + "/scores/gamescore_swp_fr_an_v1.php?update=0"
				+ "&game_id="
				+ 200007
				+ "&game_type="
				+ 2
				+ "&game_mode="
				+ mode
				+ "&sub_mode="
				+ level
				+ "&count="
				+ 10
				+ "&type=" + 2;

		fetchScoresAsync(url, false);

	}

	/**
	 * Same mapping as fetchWeeklyScores, but requests type=1.
	 */
	public static void fetchMonthlyScores() {

		int mode = 1;
		int level = 3;
		switch (gameMode) {

		case 0:
			mode = 0;
			level = 0;
			break;

		case 1:
			mode = 2;
			level = 0;
			break;

		case 2:
			mode = 3;
			level = 0;
			break;

		case 3:
			break;

		case 4:
			level = 0;
			break;

		case 5:
			level = 1;
			break;

		case 6:
			level = 2;
			break;

		default:
			mode = 0;
			level = 0;
			break;

		}

		final String url = server("gameserver.example") + "/scores/gamescore_swp_fr_an_v1.php?update=0"
				+ "&game_id="
				+ 200007
				+ "&game_type="
				+ 2
				+ "&game_mode="
				+ mode
				+ "&sub_mode="
				+ level
				+ "&count="
				+ 10 + "&type=" + 1;

		fetchScoresAsync(url, false);

	}
	
	/**
	 * The level and score of row 0 in the most recently loaded local table.
	 */
	static int firstLevel;
	static long firstScore;
	
	/**
	 * Does nothing unless ScreenRenderer.showLocalList is set. Modes 0 to 6 each read ten rows
	 * from scorePrefs under their own key prefix plus the row index, defaulting to Player, 0 and
	 * level 1. Any other mode leaves the arrays untouched. Row 0 is also copied into firstLevel
	 * and firstScore.
	 */
	public static void loadScores() {
		if (ScreenRenderer.showLocalList) {
		switch (gameMode) {

		case 0:

			for (int i = 0; i < 10; i++) {

				ScreenRenderer.playerNames[i] = scorePrefs.getString(
						"Swipedv1.0.0_clname" + i, "Player");
				ScreenRenderer.playerScores[i] = scorePrefs.getLong(
						"Swipedv1.0.0_clscore" + i, 0);
				ScreenRenderer.playerLevels[i] = scorePrefs.getInt(
						"Swipedv1.0.0_cllevel" + i, 1);

				if (i == 0) {
					firstLevel = scorePrefs.getInt("Swipedv1.0.0"
							+ "_cllevel" + i, 1);
					firstScore = scorePrefs.getLong("Swipedv1.0.0"
							+ "_clscore" + i, 0);
				}

			}

			break;

		case 1:

			for (int i = 0; i < 10; i++) {

				ScreenRenderer.playerNames[i] = scorePrefs.getString(
						"Swipedv1.0.0_spname" + i, "Player");
				ScreenRenderer.playerScores[i] = scorePrefs.getLong(
						"Swipedv1.0.0_spscore" + i, 0);
				ScreenRenderer.playerLevels[i] = scorePrefs.getInt(
						"Swipedv1.0.0_splevel" + i, 1);

				if (i == 0) {
					firstLevel = scorePrefs.getInt("Swipedv1.0.0"
							+ "_splevel" + i, 1);
					firstScore = scorePrefs.getLong("Swipedv1.0.0"
							+ "_spscore" + i, 0);
				}

			}

			break;

		case 2:

			for (int i = 0; i < 10; i++) {

				ScreenRenderer.playerNames[i] = scorePrefs.getString(
						"Swipedv1.0.0_gmname" + i, "Player");
				ScreenRenderer.playerScores[i] = scorePrefs.getLong(
						"Swipedv1.0.0_gmscore" + i, 0);
				ScreenRenderer.playerLevels[i] = scorePrefs.getInt(
						"Swipedv1.0.0_gmlevel" + i, 1);

				if (i == 0) {
					firstLevel = scorePrefs.getInt("Swipedv1.0.0"
							+ "_gmlevel" + i, 1);
					firstScore = scorePrefs.getLong("Swipedv1.0.0"
							+ "_gmscore" + i, 0);
				}

			}

			break;

		case 3:

			for (int i = 0; i < 10; i++) {

				ScreenRenderer.playerNames[i] = scorePrefs.getString(
						"Swipedv1.0.0_ta1name" + i, "Player");
				ScreenRenderer.playerScores[i] = scorePrefs.getLong(
						"Swipedv1.0.0_ta1score" + i, 0);
				ScreenRenderer.playerLevels[i] = scorePrefs.getInt(
						"Swipedv1.0.0_ta1level" + i, 1);

				if (i == 0) {
					firstLevel = scorePrefs.getInt("Swipedv1.0.0"
							+ "_ta1level" + i, 1);
					firstScore = scorePrefs.getLong("Swipedv1.0.0"
							+ "_ta1score" + i, 0);
				}

			}

			break;

		case 4:

			for (int i = 0; i < 10; i++) {

				ScreenRenderer.playerNames[i] = scorePrefs.getString(
						"Swipedv1.0.0_ta5name" + i, "Player");
				ScreenRenderer.playerScores[i] = scorePrefs.getLong(
						"Swipedv1.0.0_ta5score" + i, 0);
				ScreenRenderer.playerLevels[i] = scorePrefs.getInt(
						"Swipedv1.0.0_ta5level" + i, 1);

				if (i == 0) {
					firstLevel = scorePrefs.getInt("Swipedv1.0.0"
							+ "_ta5level" + i, 1);
					firstScore = scorePrefs.getLong("Swipedv1.0.0"
							+ "_ta5score" + i, 0);
				}

			}

			break;

		case 5:

			for (int i = 0; i < 10; i++) {

				ScreenRenderer.playerNames[i] = scorePrefs.getString(
						"Swipedv1.0.0_ta10name" + i, "Player");
				ScreenRenderer.playerScores[i] = scorePrefs.getLong(
						"Swipedv1.0.0_ta10score" + i, 0);
				ScreenRenderer.playerLevels[i] = scorePrefs.getInt(
						"Swipedv1.0.0_ta10level" + i, 1);

				if (i == 0) {
					firstLevel = scorePrefs.getInt("Swipedv1.0.0"
							+ "_ta10level" + i, 1);
					firstScore = scorePrefs.getLong("Swipedv1.0.0"
							+ "_ta10score" + i, 0);
				}

			}

			break;

		case 6:

			for (int i = 0; i < 10; i++) {

				ScreenRenderer.playerNames[i] = scorePrefs.getString(
						"Swipedv1.0.0_ta30name" + i, "Player");
				ScreenRenderer.playerScores[i] = scorePrefs.getLong(
						"Swipedv1.0.0_ta30score" + i, 0);
				ScreenRenderer.playerLevels[i] = scorePrefs.getInt(
						"Swipedv1.0.0_ta30level" + i, 1);

				if (i == 0) {
					firstLevel = scorePrefs.getInt("Swipedv1.0.0"
							+ "_ta30level" + i, 1);
					firstScore = scorePrefs.getLong("Swipedv1.0.0"
							+ "_ta30score" + i, 0);
				}

			}

			break;

		default:
			break; 
		}
		}

	}
	
	public static boolean isSoundOn() {
		return soundOn;
	}

	public static boolean isMusicOn() {
		return musicOn;
	}

	public static boolean isVibrationOn() {
		return vibrationOn;
	}
	
	public static boolean isHintsOn() {
		return hintsOn;
	}

	public static boolean soundOn = false;
	public static boolean musicOn = false;
	public static boolean vibrationOn = false;
	public static boolean hintsOn = false;

	/**
	 * Writes the four flags under shortName followed by 0 to 3. loadSettings reads only the
	 * "Swipedv1.0.0_settings" prefix, so only that prefix round-trips. The commit runs in every
	 * case, which flushes any other edits pending on the shared editor.
	 */
	public static void saveSettings(String shortName) {
		
		if (shortName != "Swipedv1.0.0_version") {
			menuPrefsEditor.putBoolean(shortName
					+ String.valueOf(0), isSoundOn());
			menuPrefsEditor.putBoolean(shortName
					+ String.valueOf(1), isMusicOn());
			menuPrefsEditor.putBoolean(shortName
					+ String.valueOf(2),
					isVibrationOn());
			menuPrefsEditor.putBoolean(shortName
					+ String.valueOf(3),
					isHintsOn());
		}

		menuPrefsEditor.commit();

	}

	/**
	 * Sound, music and vibration default to on and hints default to off when nothing is stored.
	 */
	public static void loadSettings() {
		
		soundOn = menuPrefs.getBoolean("Swipedv1.0.0"
				+ "_settings" + String.valueOf(0), true);
		
		musicOn = menuPrefs.getBoolean("Swipedv1.0.0"
				+ "_settings" + String.valueOf(1), true);
		
		vibrationOn = menuPrefs.getBoolean("Swipedv1.0.0"
				+ "_settings" + String.valueOf(2), true);
		
		hintsOn = menuPrefs.getBoolean("Swipedv1.0.0"
				+ "_settings" + String.valueOf(3), false);
	}

	long newTimeout = 0;
	/**
	 * 604,800 seconds.
	 */
	final long weekSeconds = 60 * 60 * 24 * 7;

	public boolean isNewTimeoutDue(long currentEpochTime) {

		return (currentEpochTime - newTimeout >= weekSeconds);
	}

	
	/**
	 * Does nothing while loading, in view mode 2, or when the ad library consumes the press. An
	 * open more-games dialog is closed instead of acting on the game.
	 */
	@Override
	public void onBackPressed() {

		if (gameView != null && gameView.loading == true)
			return;

		if (GameView.getMode() == 2)
			return;

		if (Ad_Handler.ad_all_onBackPressed())
			return;

		if(com.ralrozo.an.commonlibrary.MoreGamesDialog.isShowing()) {
			com.ralrozo.an.commonlibrary.MoreGamesDialog.hide();
		}
		else {
			// These three lines leave animStartMillis unchanged, set lastHintMillis to the time
			// elapsed since it, and set lastSpawnTime to it. For example, with currentTime 5000
			// and animStartMillis 3000, lastHintMillis becomes 2000 and lastSpawnTime becomes
			// 3000.
			GameState.lastHintMillis = GameState.currentTime - GameState.animStartMillis;

            GameState.animStartMillis = GameState.currentTime - GameState.lastHintMillis;

            GameState.lastSpawnTime = GameState.currentTime - GameState.lastHintMillis;

            GameState.deadlineHeld = true;
            GameState.playHalted = true;

			if (GameView.getMode() == 2) {

				new AlertDialog.Builder(this).setMessage("Do you want to exit Swiped Fruits?")
						.setPositiveButton("Yes", new FinishOnClickListener(this))
						.setNegativeButton("No", new DismissOnClickListener(this))
						.setOnCancelListener(new DismissOnCancelListener(this)).show();

			} else if (GameView.getMode() == 0) {

				// On the menu, state 0 moves to state 20 and shows the exit ad, while any other
				// state returns to 0.
				if (ScreenRenderer.getState() == 0) {

					ScreenRenderer.setState(20);
					
					Ad_Handler.ad_ints_show_exit_ad();

				} else {
					ScreenRenderer.setState(0);

				}

			}

			else {

				// The quit dialog appears only when no animation, resolution or bonus flag is set.
				// Otherwise the press only sets the halt flags above, which stay set.
				if (!GameState.paused && !GameState.animating && !GameState.resolving && !GameState.boardLocked
						 && !GameState.animating3 && !GameState.animating2
						 && !GameState.bombActive && !GameState.endingLevel
						&& !GameState.bonusPending2 && !GameState.comboPending) {

					dialogShowing = true;
					new AlertDialog.Builder(this).setMessage("Do you want to quit current game?")
							.setPositiveButton("Yes", new QuitOnClickListener(this))
							.setNegativeButton("No", new ResetFlagsOnClickListener(this))
							.setOnCancelListener(new ResetFlagsOnCancelListener(this))
							.setTitle("Swiped Fruits").setIcon(R.drawable.icon9_50x50).show();

				}

			}
		}

	}

	

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// The "Enter here" placeholder is cleared. Any other text is selected so typing replaces
		// it.
		if (nameField.getText().toString().equals("Enter here")) {
			nameField.setText("");
		} else {
			nameField.selectAll();

		}

		// Returning false lets the EditText still handle the touch for focus and the keyboard.
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestcode, int responsecode,
			Intent intent) {

		// Results are forwarded only when the service is enabled and initialised, and the
		// superclass always receives them.
		if (PlayServicesCheck.isEnabled() && getPlayServices() != null) {

			getPlayServices().onActivityResult(requestcode, responsecode, intent);

		}

		super.onActivityResult(requestcode, responsecode, intent);

	}
	
	
	
	@Override
	public void showAchievements() {

		// All three Play Games screens use request code 5000, so their results reach
		// onActivityResult.
		if (getPlayServices() != null)
			startActivityForResult(Games.Achievements.getAchievementsIntent(getPlayServices().getApiClient()), 5000);

	}

	@Override
	public void showLeaderboard(String leaderBoardId) {

		if (getPlayServices() != null)
			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getPlayServices().getApiClient(), leaderBoardId), 5000);

	}

	@Override
	public void showAllLeaderboards() {

		if (getPlayServices() != null)
			startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getPlayServices().getApiClient()), 5000);

	}

	@Override
	public void onSignInSucceeded() {

	}

	@Override
	public void onSignInFailed() {

	}
	
	@Override
	public void shareDeepLink(String shortName,Activity activity) {
		// Any exception while building or starting the share intent is swallowed. The link uses
		// ParseDeepLinkActivity.deepLinkHost.
		try
		{
			if (getPlayServices() != null)
				startActivityForResult(getPlayServices().getShareIntent(shortName,activity,ParseDeepLinkActivity.deepLinkHost),5000);
		}catch(Exception e) {}

	}

}
