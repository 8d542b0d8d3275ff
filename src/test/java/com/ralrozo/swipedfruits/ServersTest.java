/*
 * Runs the jobs that talk to an HTTP server against a local server from StandInServer. The server
 * starts before each test and stops after it, and its address is published in the
 * swipedfruits.server property. The tests cover the online score list and its Retry path,
 * truncated score replies, the cross-promo list cached in SQLite and shown in the menu and More
 * games panel, and ad settings kept in admonthpref for the next start.
 */
package com.ralrozo.swipedfruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.commonlibrary.MoreGamesDialog;
import com.ralrozo.standin.StandInServer;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Jobs that reach the game's servers, here the stand-in in stubs/server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp")
public class ServersTest {
	/**
	 * Replaced in onlineScoresComeFromTheServer when the server is restarted, so stopServer always
	 * stops the current one.
	 */
	HttpServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start(0);
		// The bound port is read back from the server, and longScoreReplyShowsTenRows builds its
		// URL from this property.
		System.setProperty("swipedfruits.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** The Online tab lists the server's rows for the mode; a failed fetch offers Retry. */
	@Test
	public void onlineScoresComeFromTheServer() throws Exception {
		GameDriver game = new GameDriver().toMainMenu();
		game.tap(80, 324);
		game.tap(240, 303);
		game.tap(237, 106);
		game.tap(248, 115);
		// scoreStatus 2 marks a finished fetch. The rows checked are the first and third that the
		// server returns for the mode.
		game.until(() -> GameActivity.scoreStatus == 2);
		assertEquals("Mira", ScreenRenderer.playerNames[0]);
		assertEquals(52400, ScreenRenderer.playerScores[0]);
		assertEquals(12, ScreenRenderer.playerLevels[0]);
		assertEquals("Ana", ScreenRenderer.playerNames[2]);

		// The port is kept so the restarted server answers at the same base URL.
		int port = server.getAddress().getPort();
		server.stop(0);
		game.tap(248, 115);
		game.until(() -> ScreenRenderer.connectionFailed);
		server = StandInServer.start(port);
		// This tap hits Retry, which has to fetch again and fill the rows.
		game.tap(161, 342);
		game.until(() -> GameActivity.scoreStatus == 2);
		assertEquals("Mira", ScreenRenderer.playerNames[0]);
	}

	/** A reply of more than ten rows, its last one cut short, ends the fetch with the first ten rows shown. */
	@Test
	public void longScoreReplyShowsTenRows() {
		// Sends eleven rows of name, score 900 - i and level 1, then a row with no level. Row 9 is
		// P9 with score 891.
		server.createContext("/long", ex -> {
			StringBuilder rows = new StringBuilder();
			for (int i = 0; i < 11; i++)
				rows.append("P").append(i).append('\n').append(900 - i).append("\n1\n");
			byte[] body = rows.append("cut\n5\n").toString().getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		// scoreStatus is checked straight after the call, so with false the fetch has ended by the
		// time the call returns.
		GameActivity.fetchScores(System.getProperty("swipedfruits.server") + "/long", false);
		assertEquals(2, GameActivity.scoreStatus);
		assertEquals("P9", ScreenRenderer.playerNames[9]);
		assertEquals(891, ScreenRenderer.playerScores[9]);
	}

	/** Jobs 19 and 16: the promo list is fetched into SQLite, slides out on the menu and opens its link; More games lists it. */
	@Test
	public void crossPromoIsFetchedCachedAndOffered() {
		GameDriver game = new GameDriver().toMainMenu();
		game.until(() -> MenuScreen.crossPromo.isAdReady());
		SQLiteDatabase db = game.activity.openOrCreateDatabase("igt_CrossPromo_DataBase", 0, null);
		// The promo list is cached as three rows in igt_CrossPromo_table.
		assertEquals(3, android.database.DatabaseUtils.queryNumEntries(db, "igt_CrossPromo_table"));
		db.close();

		game.tap(35, 115);
		// Idling the main looper for 2 s runs the posted slide animation before the test waits for
		// scrollFinished.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		game.until(() -> MenuScreen.scrollFinished);
		game.tap(100, 120);
		Intent link = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertTrue(link.getDataString().contains("com.ralrozo.an."));

		game.tap(200, 300);
		game.tap(80, 392);
		assertTrue(MoreGamesDialog.isShowing());
		// The panel is the last child added to rootLayout. Inside it, the second child of the
		// first child is a ScrollView whose content holds one entry per cached game.
		ViewGroup panel = (ViewGroup) game.activity.rootLayout.getChildAt(game.activity.rootLayout.getChildCount() - 1);
		ScrollView list = (ScrollView) ((ViewGroup) panel.getChildAt(0)).getChildAt(1);
		ViewGroup games = (ViewGroup) list.getChildAt(0);
		assertEquals(3, games.getChildCount());
		assertTrue(games.getChildAt(0) instanceof ImageView);
		game.activity.onBackPressed();
		game.frame();
		assertFalse(MoreGamesDialog.isShowing());
	}

	/** The ad settings reply is stored and read back at the next start (start-up ad on). */
	@Test
	public void adSettingsAreStoredForTheNextStart() {
		GameDriver game = new GameDriver().toMainMenu();
		assertFalse(Ad_Handler.ad_ints_skip_getStartUpAdStatus());
		// Waits until at least three ad settings are stored.
		game.until(() -> game.activity.getSharedPreferences("admonthpref", 0).getAll().size() >= 3);
		// A new driver plays the next start, which reads the stored settings and turns on the
		// start-up ad.
		new GameDriver().frame();
		assertTrue(Ad_Handler.ad_ints_skip_getStartUpAdStatus());
	}
}
