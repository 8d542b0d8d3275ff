package com.ralrozo.swipedfruits;

import android.content.DialogInterface;

/**
 * OnClick handler for a dialog button that starts the stored level again
 * and clears dialogShowing.
 */
class LevelRetryClickListener implements DialogInterface.OnClickListener {
    final GameActivity activity;
    final int level;

    LevelRetryClickListener(GameActivity activity, int level) {
        this.activity = activity;
        this.level = level;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The false argument is where this differs from the call in LevelChoiceClickListener.
        this.activity.startLevel(this.level, false);
        GameActivity.dialogShowing = false;
    }
}
