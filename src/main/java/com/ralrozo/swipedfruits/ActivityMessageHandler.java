package com.ralrozo.swipedfruits;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

/**
 * Handles {@link Message}s posted to {@link GameActivity}'s Handler. The "decide"
 * key selects the command: "alert" shows the given dialog unless one is already
 * showing, "launchSwipedFruits2" starts the other app or opens its market page,
 * and "game" shows or hides the name field. "btn_TapToShare" does nothing.
 */
class ActivityMessageHandler extends Handler {
    final GameActivity activity;

    ActivityMessageHandler(GameActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message message){
        String command = new String();
        // getString returns null for a message with no "decide" key, so equals would throw; every
        // sender must set it.
        command = message.getData().getString("decide");
        if(command.equals("alert")){
            int alertId = message.getData().getInt("alert");
            // Skipped while dialogShowing is set, so alerts are dropped rather than queued or
            // stacked.
            if(!GameActivity.dialogShowing)
            this.activity.showModeDialog(alertId);
        }
        else if(command.equals("launchSwipedFruits2"))
        {
            String pkn = "com.ralrozo.an.swipedfruits2";//package name of the app
            // A null result means the package has no launcher activity, so the market link is
            // opened instead.
            Intent validity = activity.getPackageManager().getLaunchIntentForPackage(pkn);

            if (validity != null) { // the app is installed

                // Kept in a new task so that the launched app does not stack onto this game's
                // task.
                validity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(validity);
            } else { // the app isn't installed
                Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // With no market app installed to handle this URI, startActivity throws
                // ActivityNotFoundException, and the link is not opened.
                goToMarket.setData(Uri.parse("market://details?id="+pkn));
                try {
                    activity.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }else if(command.equals("game")){
            // The name field is shown only in mode 1 with GameState state 3 and scoreSubmitted unset;
            // every other case hides it.
            if(GameView.getMode() == 1)
            {
                if(GameState.getGameState() == 3)
                {
                    if(!GameActivity.scoreSubmitted){
                        GameActivity.nameField.bringToFront();
                        GameActivity.nameField.setCursorVisible(true);
                        GameActivity.nameField.setVisibility(EditText.VISIBLE);
                    }else{
                        GameActivity.nameField.setVisibility(EditText.INVISIBLE);
                    }
                }
            }
            else{
                GameActivity.nameField.setVisibility(EditText.INVISIBLE);
            }
        }else if(command.equals("btn_TapToShare")){
        }
    }
};
