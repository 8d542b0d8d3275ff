/*
 * Loads achievement and leaderboard ids from three string-array resources into one list, and
 * stores achievement progress and leaderboard scores as strings in the "gspref" shared
 * preferences. init must run before saveAchievement or saveScore, because it creates the editor
 * they write through. Each stored value has three fields joined by "~": a leading "false", then
 * the progress or score, then a flag.
 */
package com.ralrozo.achievements;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;

import java.util.ArrayList;

public class AchievementStore {

	ArrayList<String> achievementIds;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	String separator = "~";

	/**
	 * The list is created before loadAchievementIds runs because that method appends to it.
	 */
	void init(Activity activity) {
		achievementIds = new ArrayList<String>();
		achievementIds.clear();
		loadAchievementIds(activity);
		prefs = activity.getSharedPreferences("gspref", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	/**
	 * Ids are appended in the order normal, incremental, then leaderboards. Any exception silently
	 * ends loading and keeps the ids already added. A repeat call appends duplicates.
	 */
	public void loadAchievementIds(Activity activity) {
		try {
			String package_name;
			Resources resources;
			package_name = activity.getPackageName();
			resources = activity.getResources();

			// load normal achievements
			int arrayResId = resources.getIdentifier("normalachievement", "array",
					package_name);
			TypedArray typedArray = resources.obtainTypedArray(arrayResId);

			String dd = "";
			for (int i = 0; i < typedArray.length(); i++) {
				dd = typedArray.getString(i);
				achievementIds.add(dd);
			}
			System.out.println("selid> arrayid" + arrayResId);
			typedArray.recycle();

			// load incremental achievements
			arrayResId = resources.getIdentifier("incachievement", "array",
					package_name);
			typedArray = resources.obtainTypedArray(arrayResId);

			dd = "";
			for (int i = 0; i < typedArray.length(); i++) {
				dd = typedArray.getString(i);
				achievementIds.add(dd);
			}
			System.out.println("selid> arrayid" + arrayResId);
			typedArray.recycle();

			// load leaderboards
			arrayResId = resources.getIdentifier("leaderboards", "array",
					package_name);
			typedArray = resources.obtainTypedArray(arrayResId);

			dd = "";
			for (int i = 0; i < typedArray.length(); i++) {
				dd = typedArray.getString(i);
				achievementIds.add(dd);
			}
			System.out.println("selid> arrayid" + arrayResId);
			typedArray.recycle();
		} catch (Exception e) {
		}
	}

	/**
	 * For example, saveAchievement("a", true, 5) stores "false~5~2" under key "a", while
	 * flagreachieved false stores "false~5~1"; commit writes the value before returning.
	 */
	void saveAchievement(String achid, boolean flagreachieved, int progress) {
		StringBuilder stringbuilder = new StringBuilder();
		stringbuilder.append("false");
		stringbuilder.append(separator);
		stringbuilder.append(progress + "");
		stringbuilder.append(separator);
		if (flagreachieved) {
			stringbuilder.append("2");
		}else{
			stringbuilder.append("1");
		}

		System.out.println("gsplaychk-- pushacheivemnt--!!!!"
				+ stringbuilder.toString());
		editor.putString(achid, stringbuilder.toString());
		editor.commit();

	}

	/**
	 * For example, saveScore("lb", 1200) stores "false~1200~0"; the last field is always 0 here.
	 */
	void saveScore(String leaderboardid, long score) {
		editor.putString(leaderboardid, "false" + separator + score + separator
				+ "0");
		editor.commit();
	}


}
