// Stand-in for the Google Analytics SDK class CampaignTrackingReceiver: logs the install
// referrer it receives (tag "GAv4") instead of sending it. Not the real library.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(Tracker.TAG, "campaign " + intent.getStringExtra("referrer"));
	}
}
