/*
 * Fills CrossPromo's cache table with two games and opens the dialog. It then checks that one
 * image is listed per row, that tapping an image starts a view of its link, and that the close
 * button removes the panel from the root layout.
 */
package com.ralrozo.an.commonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralrozo.swipedfruits.R;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesDialogTest {

	@Test
	public void showsTheCachedGamesAndHidesOnClose() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout root = new RelativeLayout(activity);
		// isShowing is read straight after show, which relies on runOnUiThread running at once
		// when called on the UI thread.
		activity.setContentView(root);
		cacheGames(activity, "market://details?id=com.ralrozo.one",
				"market://details?id=com.ralrozo.two");
		MoreGamesDialog.init(activity, R.drawable.btn_close, R.drawable.moregame_title, root);

		MoreGamesDialog.show();
		assertTrue(MoreGamesDialog.isShowing());
		// The panel's first child is the column; the column's second child is the ScrollView, and
		// its only child is the list of games.
		ViewGroup column = (ViewGroup) MoreGamesDialog.panel.getChildAt(0);
		ViewGroup games = (ViewGroup) ((ViewGroup) column.getChildAt(1)).getChildAt(0);
		assertEquals(2, games.getChildCount());
		// Clicking the second image must open the second link, so the list follows the table's row
		// order.
		games.getChildAt(1).performClick();
		assertEquals(Uri.parse("market://details?id=com.ralrozo.two"),
				shadowOf(activity).getNextStartedActivity().getData());

		// The close button is the panel's second child because it is added after the column.
		MoreGamesDialog.panel.getChildAt(1).performClick();
		assertFalse(MoreGamesDialog.isShowing());
		assertEquals(0, root.getChildCount());
	}

	// Rows as CrossPromo.saveAds writes them after a fetch.
	private static void cacheGames(Context context, String... links) {
		// Each row gets the same real PNG, because listGames decodes every blob into a bitmap.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(180, 40, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.PNG, 100, png);
		SQLiteDatabase db = context.openOrCreateDatabase("igt_CrossPromo_DataBase",
				Context.MODE_PRIVATE, null);
		// percentage and package are not read by listGames; they are filled only so the table has
		// every column it is created with.
		db.execSQL("CREATE TABLE igt_CrossPromo_table (percentage INT, package VARCHAR,"
				+ " ad_link VARCHAR, image BLOB)");
		for (String link : links) {
			ContentValues row = new ContentValues();
			row.put("percentage", 50);
			row.put("package", Uri.parse(link).getQueryParameter("id"));
			row.put("ad_link", link);
			row.put("image", png.toByteArray());
			db.insert("igt_CrossPromo_table", null, row);
		}
		db.close();
	}
}
