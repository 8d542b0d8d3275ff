package com.ralrozo.swipedfruits;

import android.content.DialogInterface;

/**
 * OnClick handler for a level dialog button: clears dialogShowing, then either
 * starts the stored level (or switches to screen 2 for level 7), or — when the
 * activity's unusedFlag3 is set — returns to mode 0 and screen 0.
 */
class LevelChoiceClickListener implements DialogInterface.OnClickListener {
    final GameActivity activity;
    final int level;

    LevelChoiceClickListener(GameActivity activity, int level) {
        this.activity = activity;
        this.level = level;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Cleared first, so a new dialog may be shown even if the level start below posts one.
        GameActivity.dialogShowing = false;
        // The flag is reset on both paths, so it applies to only one click.
        if(!this.activity.unusedFlag3) {
            this.activity.unusedFlag3 = false;
            // Level 7 does not start play; it switches to screen 2 instead.
            if(this.level != 7) {
                this.activity.startLevel(this.level, true);
                GameActivity.savedGameState = 0;
            } else {
                ScreenRenderer.setState(2);
            }
        } else {
            GameView.setMode(0);
            ScreenRenderer.setState(0);
            this.activity.unusedFlag3 = false;
        }

    }
}
