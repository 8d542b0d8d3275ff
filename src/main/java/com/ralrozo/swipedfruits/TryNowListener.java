/*
 * On click, plays sound 12 if sound is on, then opens the CrossPromo ad link.
 */
package com.ralrozo.swipedfruits;

final class TryNowListener implements ClickListener {

	@Override
	public void onClick(Button button) {
        if(GameActivity.soundOn)
        	GameView.playSound(12);
        
        MenuScreen.crossPromo.openAdLink();
	}

}
