package com.ralrozo.swipedfruits;

import android.content.DialogInterface;

/**
 * OnClick handler for a dialog button that finishes the activity.
 */
class FinishOnClickListener implements DialogInterface.OnClickListener {
    final GameActivity activity;

    FinishOnClickListener(GameActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Ends the activity without touching the dialog or any game flags.
        this.activity.finish();
    }
}
