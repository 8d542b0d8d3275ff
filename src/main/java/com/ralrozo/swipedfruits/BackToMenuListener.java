/*
 * On click, plays sound 12 when sound is on, then switches the renderer to state 0, the state
 * where MenuScreen draws the slider.
 */
package com.ralrozo.swipedfruits;

final class BackToMenuListener implements ClickListener {

	@Override
	public void onClick(Button button) {
        if(GameActivity.soundOn)
        	GameView.playSound(12);
        
        ScreenRenderer.setState(0);
	}

	
}
