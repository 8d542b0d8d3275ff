package com.ralrozo.swipedfruits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the game in Robolectric from GameActivity through the loading
 * screen to the main menu, and writes what it draws to target/screens/*.png. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp")
public class StartGame {

	@Test
	public void start() throws Exception {
		GameDriver game = new GameDriver();
		long shown = System.currentTimeMillis() + 3000;
		game.until(() -> System.currentTimeMillis() > shown);
		game.save("1-loading");
		game.toMainMenu();
		game.save("2-main-menu");
	}
}
