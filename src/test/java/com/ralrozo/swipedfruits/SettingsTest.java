/*
 * Flips all four Settings toggles, then leaves with Back, which saves them to menuPref. A new
 * GameDriver must read them back, so sound, music and vibration are off and isHintsOn is on.
 */
package com.ralrozo.swipedfruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp")
public class SettingsTest {

	/** Settings toggles flip, Back saves them, and the next start reads them back. */
	@Test
	public void togglesAreSavedAndReadBack() {
		GameDriver game = new GameDriver().toMainMenu();
		// Defaults on a first start: three toggles on, hints off.
		assertTrue(GameActivity.isSoundOn() && GameActivity.isMusicOn() && GameActivity.isVibrationOn());
		assertFalse(GameActivity.isHintsOn());
		game.tap(88, 256);
		assertEquals(4, ScreenRenderer.getState());
		// One tap per toggle row, from top to bottom.
		for (int y : new int[] { 152, 211, 272, 328 })
			game.tap(260, y);
		assertFalse(GameView.toggleSound.isToggled() || GameView.toggleMusic.isToggled() || GameView.toggleVibrate.isToggled());
		assertTrue(GameView.toggleNotify.isToggled());
		game.tap(71, 418);
		assertEquals(0, ScreenRenderer.getState());
		SharedPreferences menu = game.activity.getSharedPreferences("menuPref", Context.MODE_PRIVATE);
		// Keys 0 and 3 hold the first and fourth toggles.
		assertFalse(menu.getBoolean("Swipedv1.0.0_settings0", true));
		assertTrue(menu.getBoolean("Swipedv1.0.0_settings3", false));

		// A fresh driver starts the game again, which reloads the saved toggles into GameActivity.
		new GameDriver();
		assertFalse(GameActivity.isSoundOn() || GameActivity.isMusicOn() || GameActivity.isVibrationOn());
		assertTrue(GameActivity.isHintsOn());
	}
}
