package com.ralrozo.swipedfruits;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Draws the game view's frames on its own thread: while running, and not stopped or paused, it
 * locks the holder's canvas, has the view draw the screen on it and posts it.
 */
public class RenderThread extends Thread {

	/** Set by GameView when its surface is created. */
	public SurfaceHolder holder;
	/** The thread is started once per process. */
	public static boolean started = false;
	private final GameView gameView;
	private volatile boolean running;
	private volatile boolean stopped;
	private volatile boolean paused;

	public RenderThread(SurfaceHolder holder, GameView gameView) {
		this.holder = holder;
		this.gameView = gameView;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	@Override
	public void run() {
		started = true;
		while (running) {
			// A null canvas (no surface yet) is skipped like a stopped or paused thread.
			Canvas canvas = stopped || paused ? null : holder.lockCanvas();
			if (canvas == null) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					return;
				}
				continue;
			}
			try {
				gameView.drawScreen(canvas);
			} finally {
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}
}
