/*
 * On click, plays sound 12 if sound is on, then finishes the activity held in MenuScreen.context.
 */
package com.ralrozo.swipedfruits;

final class ExitGameListener implements ClickListener {

	@Override
	public void onClick(Button button) {
        if(GameActivity.soundOn)
        	GameView.playSound(12);
        
        ((GameActivity)MenuScreen.context).finish();
		
	}

}
