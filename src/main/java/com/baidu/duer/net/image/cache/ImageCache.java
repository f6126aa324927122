/*
 * Declares get, put and clear for bitmaps keyed by string, which the cache classes implement.
 */
package com.baidu.duer.net.image.cache;

import android.graphics.Bitmap;

/**
 * @Desp 图片缓存
 */

public interface ImageCache {

    Bitmap get(String key);

    void put(String key, Bitmap bitmap);

    void clear();
}
