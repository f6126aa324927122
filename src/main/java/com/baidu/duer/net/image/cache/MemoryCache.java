/*
 * Keeps bitmaps in an LRU map capped at one eighth of the runtime's maximum heap, weighing each
 * entry by its pixel bytes.
 */
package com.baidu.duer.net.image.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

public class MemoryCache implements ImageCache {
    private LruCache<String, Bitmap> mLruCache;

    public MemoryCache() {
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // With a 256 MB heap limit, the cap is 32 MB, in the same byte unit that sizeOf returns.
        int cacheSize = maxMemory / 8;
        mLruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // A 100x100 ARGB_8888 bitmap weighs 400 * 100 = 40,000 bytes.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }


    @Override
    public Bitmap get(String url) {
        return mLruCache.get(url);
    }

    @Override
    public void put(String url, Bitmap bitmap) {
        // An existing entry is kept, not replaced, and a null bitmap is skipped because LruCache
        // rejects null values.
        if (get(url) == null) {
            if (bitmap != null) {
                mLruCache.put(url, bitmap);
            }
        }
    }


    @Override
    public void clear() {
        mLruCache.evictAll();
    }

}
