/*
 * Checks when the +1 button is visible. It stays hidden until loading has finished, shows on the
 * title screen, and is hidden on other screens and while paused.
 */
package com.ralrozo.achievements;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlusOneHolderTest {

	@Test
	public void buttonShowsOnTheTitleScreenOnly() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PlusOneHolder holder = new PlusOneHolder();
		holder.createButton(activity, 8, 16, 320, 480);
		View button = holder.getPlusOneButton();
		// Starts from a hidden button so that each later change can be seen.
		holder.hide();

		// A resume that comes before onLoadingFinished must leave the button hidden.
		holder.resume(); // an ad closes while still loading
		assertEquals(View.GONE, visibility(button));
		holder.onLoadingFinished();
		holder.resume(); // first menu frame
		assertEquals(View.VISIBLE, visibility(button));
		holder.onOtherScreen();
		assertEquals(View.GONE, visibility(button));
		holder.onTitleScreen();
		assertEquals(View.VISIBLE, visibility(button));
		holder.pause(); // a full-screen ad is up
		assertEquals(View.GONE, visibility(button));
		holder.resume();
		assertEquals(View.VISIBLE, visibility(button));
	}

	// Visibility changes are posted to the main looper.
	private static int visibility(View button) {
		// Runs the posted visibility changes first; without this the old value would be read.
		shadowOf(Looper.getMainLooper()).idle();
		return button.getVisibility();
	}
}
