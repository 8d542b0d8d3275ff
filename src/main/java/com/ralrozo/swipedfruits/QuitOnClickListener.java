package com.ralrozo.swipedfruits;

import android.content.DialogInterface;

/**
 * OnClick handler for Yes on "quit current game?": clears the dialog flags as the No button does,
 * then leaves the game for the main menu as the main-menu button does.
 */
class QuitOnClickListener implements DialogInterface.OnClickListener {
    final GameActivity activity;

    QuitOnClickListener(GameActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        new ResetFlagsOnClickListener(this.activity).onClick(dialog, which);
        GameActivity.gameView.onClick(GameView.mainMenuButton);
    }
}
