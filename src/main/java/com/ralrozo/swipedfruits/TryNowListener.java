package com.ralrozo.swipedfruits;

/**
 * Opens the ad currently shown by the cross promo.
 */
final class TryNowListener implements ClickListener {

	@Override
	public void onClick(Button button) {
        if(GameState.soundEnabled)
        	GameView.playSound(12);
        
        MenuScreen.crossPromo.openAdLink();
	}

}
