/*
 * On click, plays sound 12 when sound is on, then shows the library's MoreGamesDialog.
 */
package com.ralrozo.swipedfruits;

final class MoreGamesListener implements ClickListener {

	@Override
	public void onClick(Button button) {
        if(GameActivity.soundOn)
        	GameView.playSound(12);
        
        com.ralrozo.an.commonlibrary.MoreGamesDialog.show();
	}

}
