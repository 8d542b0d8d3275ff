/*
 * Checks that Back closes the panel only while it is shown and is otherwise passed on.
 */
package com.ralrozo.an.adpanel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.ralrozo.swipedfruits.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdPanelDataTest {

	@Test
	public void backClosesAShownPanelAndOtherwisePassesThrough() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdPanelData panel = new AdPanelData(activity, R.drawable.btn_close,
				new RelativeLayout(activity), null);

		// A new panel is not shown, so Back is not used here.
		assertFalse(panel.handleBackPressed());
		panel.bIsPanelShown = true;
		assertTrue(panel.handleBackPressed());
		assertFalse(panel.bIsPanelShown);
		// Once the first press has closed the panel, a second press passes through.
		assertFalse(panel.handleBackPressed());
	}
}
