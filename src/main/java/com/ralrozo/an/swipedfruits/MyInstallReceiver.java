/*
 * Receives install broadcasts, records a one-time flag in shared preferences, then passes each
 * broadcast on to the Analytics campaign receiver.
 */
package com.ralrozo.an.swipedfruits;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class MyInstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean b_trackingDone = context.getSharedPreferences("PREF_TRACK_INSTALL", 0).getBoolean("KEY_TRACK_INSTALL", false);
		
	
		
		// The flag is written only on the first broadcast, but the forward below runs on every
		// one.
		if (!b_trackingDone) {
			SharedPreferences.Editor editor = context.getSharedPreferences("PREF_TRACK_INSTALL", 0).edit();
			editor.putBoolean("KEY_TRACK_INSTALL", true);
			// commit writes synchronously, so the flag is stored before the forward runs.
			editor.commit();
			
		}
		
		// Analytics

		
		new CampaignTrackingReceiver().onReceive(context, intent);
		
	}
}
