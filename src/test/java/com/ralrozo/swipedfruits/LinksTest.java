/*
 * Checks where the menu buttons send the user. One button opens the second game's store page when
 * that game has no launcher activity, and launches it once one is registered. Another button opens
 * the store page of this game. A deep-link intent given to ParseDeepLinkActivity must start
 * GameActivity and finish the first activity.
 */
package com.ralrozo.swipedfruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp")
public class LinksTest {

	/** Rate it opens the store page; Swiped Fruits 2 opens its store page or launches it. */
	@Test
	public void rateItAndSequelLinks() {
		GameDriver game = new GameDriver().toMainMenu();
		game.tap(243, 204);
		// With nothing installed under the second package, the tap yields a VIEW intent for its
		// market URL.
		Intent sequel = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sequel.getAction());
		assertEquals("market://details?id=com.ralrozo.an.swipedfruits2", sequel.getDataString());

		// Registering a MAIN/LAUNCHER filter for this component lets the package manager resolve
		// the package. The same tap must then start the component directly.
		ComponentName sf2 = new ComponentName("com.ralrozo.an.swipedfruits2", "com.ralrozo.an.swipedfruits2.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		ShadowPackageManager packages = shadowOf(game.activity.getPackageManager());
		packages.addActivityIfNotPresent(sf2);
		packages.addIntentFilterForActivity(sf2, launcher);
		game.tap(243, 204);
		assertEquals(sf2, shadowOf(game.activity).getNextStartedActivity().getComponent());

		// Two taps: the first moves off the main menu, the second hits the button whose intent
		// carries this game's own market URL.
		game.tap(80, 188);
		game.tap(271, 34);
		Intent rate = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.ralrozo.an.swipedfruits", rate.getDataString());
	}

	/** A Google+ deep link opens ParseDeepLinkActivity, which forwards to GameActivity and finishes. */
	@Test
	public void deepLinkForwardsToGame() {
		Intent link = new Intent("com.google.android.apps.plus.VIEW_DEEP_LINK",
				Uri.parse("vnd.google.deeplink://link/?deep_link_id=swipedfruits"));
		// Only create() is run, so the forwarding and finish() must both happen during onCreate.
		ParseDeepLinkActivity activity = Robolectric.buildActivity(ParseDeepLinkActivity.class, link).create().get();
		assertEquals(GameActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
