// Stand-in for the Google Play services type ImageCache; only its name is used, by the
// ImageManager fragment. Not the real library.
package com.google.android.gms.internal;

public final class ImageCache {
}
