package com.brabevan.jzc.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Bitmaps shared by the image-loading adapters, up to an eighth of the heap, counted in bytes.
 */
public class ImageCache {
    public static LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
}
