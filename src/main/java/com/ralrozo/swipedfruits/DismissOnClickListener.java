package com.ralrozo.swipedfruits;

import android.content.DialogInterface;

/**
 * OnClick handler for a dialog button: simply dismisses the dialog that owns it.
 */
class DismissOnClickListener implements DialogInterface.OnClickListener {
    /**
     * Stored but never used; only the dialog passed in is affected.
     */
    final GameActivity activity;

    DismissOnClickListener(GameActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
