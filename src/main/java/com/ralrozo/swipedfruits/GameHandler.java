package com.ralrozo.swipedfruits;

import android.os.Handler;
import android.os.Message;

/**
 * Runs the deferred start-up on the UI thread once the first loading frame is drawn (message 1):
 * ads, Play Games and analytics, then the background loading of the game's resources.
 */
class GameHandler extends Handler {
	final GameActivity activity;

	GameHandler(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.initAds();
			activity.adsReady = true;
			// onStart and onResume ran before the ads were ready.
			activity.startAds();
			activity.resumeAds();
			activity.startBackgroundTask();
		}
	}
}
