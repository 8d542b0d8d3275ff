/*
 * Holds one cross-promotion ad: link, image URL, downloaded image bytes, weight percentage,
 * package name, and the decoded bitmap once it is loaded.
 */
package com.ralrozo.crosspromo;

import android.graphics.Bitmap;

class AdEntry {
	String adLink;
	String imageUrl;
	byte[] imageBytes;
	int percentage;
	String packageName;
	Bitmap image;

public AdEntry(String adLink, String imageUrl,
			byte[] imageBytes, int percentage, String packageName) {
		super();
		this.adLink = adLink;
		this.imageBytes = imageBytes;
		this.percentage = percentage;
		this.packageName = packageName;
		this.imageUrl=imageUrl;
	}

	public AdEntry() {
		super();
	}
	
}
