/*
 * Puts a memory cache in front of a disk cache behind one ImageCache interface. Reads try memory
 * first and fall back to disk, while writes and clears go to both layers.
 */
package com.baidu.duer.net.image.cache;

import android.graphics.Bitmap;

public class DoubleCache implements ImageCache {
    ImageCache memoryCache = new MemoryCache();
    DiskCache diskCache = new DiskCache();

    @Override
    public Bitmap get(String key) {
        //首先先从内存中获取，如果内存中没有，则从磁盘中拿取
        Bitmap cache = memoryCache.get(key);
        if (cache == null) {
            // A disk hit is returned but not copied into memory, so later reads of that key keep
            // going to disk.
            cache = diskCache.get(key);
        }
        return cache;
    }

    @Override
    public void put(String key, Bitmap bitmap) {
        memoryCache.put(key, bitmap);
        diskCache.put(key, bitmap);
    }

    @Override
    public void clear() {
        memoryCache.clear();
        diskCache.clear();
    }

}
