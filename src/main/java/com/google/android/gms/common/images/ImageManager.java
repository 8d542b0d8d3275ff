/*
 * Declares the fields an image manager keeps: statics shared by all instances, plus per-instance
 * handler, executor, context, loader, three maps and a cache.
 */
package com.google.android.gms.common.images;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.internal.ImageCache;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class ImageManager {
    /**
     * Static, so every instance shares this one set.
     */
    static HashSet pendingUris = new HashSet<>();
    static final Object lock = new Object();
    Handler handler;
    ExecutorService executor;
    Context context;
    ImageLoader imageLoader;
    Map callbacks;
    Map pendingLoads;
    Map loadedImages;
    ImageCache cache;
}
