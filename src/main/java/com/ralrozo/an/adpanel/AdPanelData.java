package com.ralrozo.an.adpanel;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The panel ad inside the game's layout. Only the AdMob panel custom event (adlibrary3, outside
 * the build) puts it up; here it records whether it is up, so that interstitials wait and Back
 * closes it.
 */
public class AdPanelData {

	public boolean bIsPanelShown = false;
	// When false, the interstitial reports itself closed as the user leaves the app through it.
	public boolean bSkipCloseOnLeave = false;

	public AdPanelData(Context context, int closeDrawable, RelativeLayout layout, String appId) {
	}

	/**
	 * Closes the panel if it is up; returns whether it was, i.e. whether Back was used here.
	 */
	public boolean handleBackPressed() {
		if (bIsPanelShown) {
			bIsPanelShown = false;
			return true;
		}
		return false;
	}
}
