package com.ralrozo.swipedfruits;

import android.content.DialogInterface;

/**
 * OnClick handler for Yes on "reset continuous mode to Level 1?": drops the continuous progress
 * kept in gameStatePref (level, score and saved game), then clears the dialog flags as No does.
 */
class ResetContinuousOnClickListener implements DialogInterface.OnClickListener {
    final GameActivity activity;

    ResetContinuousOnClickListener(GameActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        for (int slot = 0; slot < 3; slot++)
            GameActivity.gameStateEditor.remove("Swipedv1.0.0_cn_game" + slot);
        GameActivity.gameStateEditor.putInt("Swipedv1.0.0_cn_gamestate", 0).commit();
        new ResetFlagsOnClickListener(this.activity).onClick(dialog, which);
    }
}
