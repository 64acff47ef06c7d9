/*
 * Keeps recently used drawables in memory, keyed by url, with both the capacity and each entry's
 * weight counted in kilobytes so that bitmaps use up the cache by their pixel data. The create
 * method derives the capacity from the CacheSizing fraction of the VM's maximum heap.
 */
package com.melnefen.newad.core.image;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

/**
 * 内存缓存: drawables by url, least recently used first out, sized in kilobytes
 */
public class MemoryCache {

    private final LruCache<String, Drawable> cache;

    private MemoryCache(int maxKilobytes) {
        cache = new LruCache<String, Drawable>(maxKilobytes) {
            @Override
            protected int sizeOf(String url, Drawable drawable) {
                if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                    // A 1024x1024 ARGB_8888 bitmap holds 4,194,304 bytes and weighs 4096. The
                    // floor of 1 keeps tiny bitmaps from weighing zero.
                    return Math.max(1, ((BitmapDrawable) drawable).getBitmap().getByteCount() / 1024);
                }
                return 1;
            }
        };
    }

    public static MemoryCache create(CacheSizing sizing) {
        // With a fraction of 0.125 and a 64 MB heap, this gives 0.125 * 67,108,864 / 1024 = 8192
        // KB. The clamp keeps a zero fraction legal, because LruCache rejects a size of zero.
        return new MemoryCache(Math.max(1, (int) (sizing.memCachePercent * Runtime.getRuntime().maxMemory() / 1024)));
    }

    public Drawable get(String url) {
        return cache.get(url);
    }

    public void put(String url, Drawable drawable) {
        cache.put(url, drawable);
    }
}
