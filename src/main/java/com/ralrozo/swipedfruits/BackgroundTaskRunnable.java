package com.ralrozo.swipedfruits;

/**
 * Loads the game's resources off the UI thread; the loading screen ends when it is done.
 */
final class BackgroundTaskRunnable implements Runnable {
	final GameActivity activity;

	BackgroundTaskRunnable(GameActivity activity) {
		this.activity = activity;
	}

	public void run() {
		GameActivity.gameView.initResources(activity);
	}
}
