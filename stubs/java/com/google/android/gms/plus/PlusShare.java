// Stand-in for the Google+ SDK class PlusShare: reads the deep-link id that an incoming deep-link
// intent carries in its "deep_link_id" query parameter. Not the real library.
package com.google.android.gms.plus;

import android.content.Intent;
import android.net.Uri;

public final class PlusShare {

	private PlusShare() {
	}

	/** Null when the intent carries none. */
	public static String getDeepLinkId(Intent intent) {
		Uri data = intent != null ? intent.getData() : null;
		if (data == null || !data.isHierarchical())
			return null;
		return data.getQueryParameter("deep_link_id");
	}
}
