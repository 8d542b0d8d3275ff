// Stand-in for the Google Play services type ImageLoader; only its name is used, by the
// ImageManager fragment. Not the real library.
package com.google.android.gms.common.images;

final class ImageLoader {
}
