/*
 * Runs the whole game through GameDriver on a 320x480 screen. It checks that the banner stays
 * hidden during loading and is shown on the menu. It also checks that the click sound follows the
 * sound setting and that screen views and game events reach the GAv4 log.
 */
package com.ralrozo.swipedfruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.View;

import com.ralrozo.an.adlibrary2.Ad_Handler;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp")
public class AdsSoundsAnalyticsTest {

	/** The banner stand-in is hidden while loading and shown on the main menu. */
	@Test
	public void bannerHiddenWhileLoadingThenShown() {
		GameDriver game = new GameDriver();
		// Waits until the banner exists and is attached to the activity's root layout; before that
		// its visibility cannot be checked.
		game.until(() -> Ad_Handler.ad_ban_getAdView() != null
				&& Ad_Handler.ad_ban_getAdView().getParent() == game.activity.rootLayout);
		// The game is still in mode 2, the loading screen, when the banner is first checked.
		assertEquals(2, GameView.getMode());
		assertEquals(View.GONE, Ad_Handler.ad_ban_getAdView().getVisibility());
		game.toMainMenu();
		assertEquals(View.VISIBLE, Ad_Handler.ad_ban_getAdView().getVisibility());
	}

	/** A button click plays the click sound with sound on, and nothing with sound off. */
	@Test
	public void clickSoundFollowsSoundSetting() throws Exception {
		GameDriver game = new GameDriver().toMainMenu();
		// soundPool is a private static field, so it is read by reflection with a null target.
		Field field = GameView.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		ShadowSoundPool sounds = shadowOf((SoundPool) field.get(null));
		// This tap opens screen state 4; its click is the sound that must be recorded while sound
		// is on.
		game.tap(88, 256);
		assertEquals(4, ScreenRenderer.getState());
		assertTrue(sounds.wasResourcePlayed(R.raw.button_sud));
		// Clears the record, so that no later tap, nor the Back press, may play the click sound
		// once sound is off.
		sounds.clearPlayed();
		game.tap(260, 152);
		game.tap(71, 418);
		game.activity.onBackPressed();
		game.frame();
		game.tap(272, 306);
		// The taps must leave the game back on screen state 0 before the sound record is checked.
		assertEquals(0, ScreenRenderer.getState());
		assertFalse(sounds.wasResourcePlayed(R.raw.button_sud));
	}

	/** Screen views and game events reach the analytics stand-in. */
	@Test
	public void screensAndGameEventsAreTracked() {
		GameDriver game = new GameDriver().toMainMenu();
		assertTrue(logged("screen=/MAINMENU"));
		// This tap opens the high score screen; the next taps go back and start a Classic game.
		game.tap(88, 324);
		assertTrue(logged("screen=/HIGHSCORE"));
		game.tap(123, 418);
		game.tap(80, 188);
		game.tap(237, 106);
		// Mode 1 is reached once play begins, and the game-mode event is checked only then.
		game.until(() -> GameView.getMode() == 1);
		assertTrue(logged("/GameMode-CL"));
	}

	private static boolean logged(String text) {
		// Analytics is observed only through the GAv4 log tag, matched by substring.
		return ShadowLog.getLogsForTag("GAv4").stream().anyMatch(item -> item.msg.contains(text));
	}
}
