/*
 * Cancelling the dialog clears GameActivity.dialogShowing and GameState's playHalted and
 * deadlineHeld flags; unlike ResetFlagsOnClickListener it does not call dismiss.
 */
package com.ralrozo.swipedfruits;

import android.content.DialogInterface;

/**
 * OnCancel handler for a dialog: clears the dialogShowing/playHalted/deadlineHeld flags.
 */
class ResetFlagsOnCancelListener implements DialogInterface.OnCancelListener {
    final GameActivity activity;

    ResetFlagsOnCancelListener(GameActivity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        GameActivity.dialogShowing = false;
        GameState.playHalted = false;
        GameState.deadlineHeld = false;
    }
}
