/*
 * Sends the install referrer broadcast twice. It checks that the install flag is stored and that
 * each broadcast is handed on, which shows up as a log line under the GAv4 tag.
 */
package com.ralrozo.an.swipedfruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyInstallReceiverTest {

	/** The manifest's receiver records the install and hands every broadcast on. */
	@Test
	public void installReferrerIsRecordedAndHandedOn() {
		Application app = RuntimeEnvironment.getApplication();
		Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER")
				.setPackage(app.getPackageName()).putExtra("referrer", "utm_source=test");
		app.sendBroadcast(referrer);
		// Sent twice: the stored flag is a single boolean, but each broadcast is handed on, so the
		// count below is 2 and not 1.
		app.sendBroadcast(referrer);
		// Broadcasts are delivered through the main looper, so nothing is received until it is
		// run.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(app.getSharedPreferences("PREF_TRACK_INSTALL", 0).getBoolean("KEY_TRACK_INSTALL", false));
		// Handing on is seen only through the GAv4 log lines that contain the referrer text.
		long handedOn = ShadowLog.getLogsForTag("GAv4").stream()
				.filter(l -> l.msg.contains("utm_source=test")).count();
		assertEquals(2, handedOn);
	}
}
