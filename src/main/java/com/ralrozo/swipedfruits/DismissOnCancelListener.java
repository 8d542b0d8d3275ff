package com.ralrozo.swipedfruits;

import android.content.DialogInterface;

/**
 * OnCancel handler for a dialog: simply dismisses the cancelled dialog.
 */
class DismissOnCancelListener implements DialogInterface.OnCancelListener {
    /**
     * Stored but never used; the dialog passed to onCancel is the one dismissed.
     */
    final GameActivity activity;

    DismissOnCancelListener(GameActivity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
