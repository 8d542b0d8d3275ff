/*
 * Reads the deep-link id from the incoming intent with PlusShare, opens GameActivity, and finishes
 * itself. createIntent compares the id with deepLinkHost ignoring case, but both branches target
 * GameActivity, so it never returns null and any id opens the game.
 */
package com.ralrozo.swipedfruits;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.plus.PlusShare;

public class ParseDeepLinkActivity extends Activity {

	/**
	 * GameActivity.shareDeepLink passes this same value when building share intents.
	 */
	public static String deepLinkHost = "swipedfruits";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		String deeplink = PlusShare.getDeepLinkId(getIntent());

		System.out.println("seldeep" + deeplink);

		Intent startActivityIntent = createIntent(deeplink);
		if (startActivityIntent != null) {
			// Start our activity according to routing logic below
			startActivity(startActivityIntent);
		}

		finish();

	}

	// Route the deeplink according to our routing logic
	private Intent createIntent(String place) {
		Intent intent = new Intent();
		
         if(deepLinkHost.equalsIgnoreCase(place))
        	 intent.setClass(getApplicationContext(), GameActivity.class);
         else
        	 intent.setClass(getApplicationContext(), GameActivity.class); 
		

		return intent;
	}
}
