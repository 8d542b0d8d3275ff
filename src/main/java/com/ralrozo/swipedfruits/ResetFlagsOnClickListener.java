package com.ralrozo.swipedfruits;

import android.content.DialogInterface;

/**
 * OnClick handler for a dialog button: clears dialogShowing, dismisses the
 * dialog, then clears the playHalted/deadlineHeld flags.
 */
class ResetFlagsOnClickListener implements DialogInterface.OnClickListener {
    final GameActivity activity;

    ResetFlagsOnClickListener(GameActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // dialogShowing is cleared before dismiss, so a dismiss listener that checks it will see
        // it false.
        GameActivity.dialogShowing = false;
        dialog.dismiss();
        GameState.playHalted = false;
        GameState.deadlineHeld = false;
    }
}
