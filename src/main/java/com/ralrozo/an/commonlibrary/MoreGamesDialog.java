package com.ralrozo.an.commonlibrary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

/**
 * The "more games" screen: covers the game inside the root layout with the title image, a close
 * button and the maker's other games that CrossPromo keeps in its cache.
 */
public class MoreGamesDialog {

	static Activity activity;
	static int closeDrawable;
	static int titleDrawable;
	static RelativeLayout rootLayout;
	// Null while hidden.
	static FrameLayout panel;

	public static void init(Activity act, int closeBtnDrawable, int titleImgDrawable,
			RelativeLayout root) {
		activity = act;
		closeDrawable = closeBtnDrawable;
		titleDrawable = titleImgDrawable;
		rootLayout = root;
	}

	public static boolean isShowing() {
		return panel != null;
	}

	public static void show() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				panel = new FrameLayout(activity);
				panel.setBackgroundColor(Color.BLACK);
				// Touches stay on the panel and do not reach the game below.
				panel.setClickable(true);

				LinearLayout column = new LinearLayout(activity);
				column.setOrientation(LinearLayout.VERTICAL);
				ImageView title = new ImageView(activity);
				title.setImageResource(titleDrawable);
				column.addView(title, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				ScrollView scroll = new ScrollView(activity);
				scroll.addView(listGames());
				column.addView(scroll, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
				panel.addView(column);

				ImageView close = new ImageView(activity);
				close.setImageResource(closeDrawable);
				close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hide();
					}
				});
				panel.addView(close, new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
						Gravity.TOP | Gravity.RIGHT));

				rootLayout.addView(panel, new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		});
	}

	public static void hide() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				rootLayout.removeView(panel);
				panel = null;
			}
		});
	}

	/**
	 * One image per game in CrossPromo's table; a tap opens its link. The list is empty while
	 * nothing has been fetched.
	 */
	private static LinearLayout listGames() {
		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		SQLiteDatabase myDB = null;
		try {
			myDB = activity.openOrCreateDatabase("igt_CrossPromo_DataBase",
					Context.MODE_PRIVATE, null);
			Cursor games = myDB.rawQuery("SELECT ad_link, image FROM igt_CrossPromo_table", null);
			while (games.moveToNext()) {
				final String link = games.getString(0);
				byte[] image = games.getBlob(1);
				ImageView game = new ImageView(activity);
				game.setAdjustViewBounds(true);
				game.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
				// Opened like CrossPromo.openAdLink opens the current ad.
				game.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent launchBrowser = new Intent(Intent.ACTION_VIEW);
						launchBrowser.setData(Uri.parse(link));
						try {
							activity.startActivity(launchBrowser);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
				});
				list.addView(game, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			games.close();
		} catch (Exception e) {
			// No table yet: nothing has been fetched.
		} finally {
			if (myDB != null)
				myDB.close();
		}
		return list;
	}
}
