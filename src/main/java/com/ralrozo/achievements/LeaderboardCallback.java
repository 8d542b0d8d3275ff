package com.ralrozo.achievements;

/**
 * Implemented by the activity: opens one leaderboard or the list of all of them.
 */
public interface LeaderboardCallback {

	void showLeaderboard(String leaderboardId);

	void showAllLeaderboards();
}
