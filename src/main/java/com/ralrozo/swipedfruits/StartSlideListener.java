/*
 * Slider click: nothing happens until the ad is ready. After the scroll has finished, the ad link
 * opens; otherwise sound 12 plays and a 1500 ms scroll of sliderWidth-83 starts.
 */
package com.ralrozo.swipedfruits;

final class StartSlideListener implements ClickListener {

	@Override
	public void onClick(Button button) {
		
		if(MenuScreen.crossPromo.isAdReady()){
			if(MenuScreen.scrollFinished){
				MenuScreen.crossPromo.openAdLink();
			}else{
							if(GameActivity.soundOn)
								GameView.playSound(12);
							
								if(!MenuScreen.scrolling){
									MenuScreen.scrolling=true;
									MenuScreen.scroller.startScroll(0, 0, MenuScreen.sliderWidth-83, MenuScreen.sliderHeight, 1500);
								}
							}	
				}

	}

}
