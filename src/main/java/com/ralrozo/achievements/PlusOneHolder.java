package com.ralrozo.achievements;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.plus.PlusOneButton;

// The +1 button is made and shown only where PlayServicesCheck.isAvailable() says Google Play
// services are available.
public class PlusOneHolder {
	PlusOneButton plusOneButton;
	public RelativeLayout.LayoutParams layoutParams;
	Handler handler;
	boolean loaded;
	// The screen renderer starts on the title screen (state 0) without calling onTitleScreen.
	boolean titleScreen = true;
	boolean paused;

	public void createButton(final Context context, final int x_pos,
			final int y_pos, int maxx,int maxy) {
		try {
			if (PlayServicesCheck.isAvailable()) {
				layoutParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				setPosition(x_pos, y_pos, maxx, maxy);
				plusOneButton = new PlusOneButton(context);
				Resources resources = context.getResources();
				DisplayMetrics metrics = resources.getDisplayMetrics();
				float density = metrics.density;
				// button size picked by screen density
				int size = 0;
				// Density 2 or more picks size 3, below 1 picks 0, and anything in between picks
				// 1.
				if (density >=2 ) {
					size = 3;
				} else if (density < 1) {
					size = 0;
				} else {
					size = 1;
				}
				plusOneButton.setSize(size);
				plusOneButton.setAnnotation(0);
				
				// The handler binds to the looper of the calling thread, so show and hide post
				// visibility changes to that thread.
				handler =new VisibilityHandler(this);
			}

		} catch (Exception e) {
			// On any failure all fields are cleared so later calls skip the button.
			plusOneButton = null;
			layoutParams = null;
			handler =null;
		}

	}

	private void setPosition(int x, int y, int max_x, int max_y) {
		// Multiplying before dividing keeps integer precision. For example, x=160 with max_x=720
		// gives a margin of 360.
		layoutParams.leftMargin = x * max_x / 320;
		layoutParams.topMargin = y * max_y / 480;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * Has effect only after createButton has built the button.
	 */
	public void plusOne(final Context context) {
		try {
			if (PlayServicesCheck.isAvailable() && plusOneButton != null) {
				String playStoreUrl = "https://market.android.com/details?id="
						+ context.getPackageName();
				plusOneButton.initialize(playStoreUrl, 0);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * return this layout params in the calling activity, add view with these
	 * params in your layout
	 * 
	 * @return
	 */
	public RelativeLayout.LayoutParams getLayoutParams() {
		if (PlayServicesCheck.isAvailable()) {
			if (layoutParams != null) {
				return layoutParams;
			}
		}
		return null;
	}

	/**
	 * returns a view you can use to show in your custom layout
	 * 
	 * @return
	 */
	public PlusOneButton getPlusOneButton() {
		if (PlayServicesCheck.isAvailable()) {
			if (plusOneButton != null) {
				return plusOneButton;
			}
		}
		return null;
	}

	public void show() {
		try {
			if (PlayServicesCheck.isAvailable()) {
				if(plusOneButton!=null){
					Message message =new Message();
					// Message 1 makes the button VISIBLE.
					message.what =1;
					if(handler!=null)
						handler.sendMessage(message);
				}

			}
		} catch (Exception e) {
		}
	}

	public void hide() {
		try {
			if (PlayServicesCheck.isAvailable()) {
				if(plusOneButton!=null){
					Message message =new Message();
					// Message 2 makes the button GONE, so it takes no layout space.
					message.what =2;
					if(handler!=null)
						handler.sendMessage(message);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Called when loading ends; the button may show from the first menu frame (resume) on.
	 */
	public void onLoadingFinished() {
		loaded = true;
	}

	public void onTitleScreen() {
		titleScreen = true;
		update();
	}

	public void onOtherScreen() {
		titleScreen = false;
		update();
	}

	/**
	 * A full-screen ad is up.
	 */
	public void pause() {
		paused = true;
		update();
	}

	/**
	 * On the first menu frame and when a full-screen ad closes.
	 */
	public void resume() {
		paused = false;
		update();
	}

	// The button shows on the title screen only, once loading is over and while no ad is up.
	private void update() {
		if (loaded && titleScreen && !paused) {
			show();
		} else {
			hide();
		}
	}

}
