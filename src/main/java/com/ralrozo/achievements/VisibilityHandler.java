/*
 * Sets the holder's +1 button visibility on this handler's thread, driven by the message codes
 * that show and hide send.
 */
package com.ralrozo.achievements;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class VisibilityHandler extends  Handler{

	
	final PlusOneHolder holder;

	VisibilityHandler(PlusOneHolder plusonebuttonholder) {
		super();
		holder = plusonebuttonholder;
	}
	@Override
	public void handleMessage(Message message){
		if(message.what == 0){
			holder.plusOneButton.setVisibility(View.INVISIBLE);
			
		}
		else
		if(message.what == 1){
			holder.plusOneButton.setVisibility(View.VISIBLE);
		}
		else
		if(message.what == 2){
			holder.plusOneButton.setVisibility(View.GONE);
		}
		
	}
}
