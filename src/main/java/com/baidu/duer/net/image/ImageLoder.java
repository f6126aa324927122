/*
 * Loads a bitmap from a URL into an ImageView. A cache hit is shown at once; otherwise an
 * OkHttpUtils GET downloads the bytes, which are decoded at a sample size fitted to the view,
 * cached and shown, with an error drawable on any failure. One shared instance holds the
 * replaceable ImageCache that displayImage reads and writes. setCachDir saves a new directory
 * through ImageConfig and swaps in a fresh DoubleCache.
 */
package com.baidu.duer.net.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.duer.net.image.cache.DoubleCache;
import com.baidu.duer.net.image.cache.ImageCache;
import com.baidu.duer.net.utils.CloseUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 名称：ImageLoder
 * 描述:异步加载图片
 */

public class ImageLoder {
    /**
     * Shared by every displayImage call, and replaced by setImageCache or setCachDir.
     */
    ImageCache imageCache = new DoubleCache();

    public static ImageLoder instance;

    /**
     * Creates the single instance lazily under a class lock and checks for null again inside the
     * lock.
     */
    public static ImageLoder getInstance() {
        if (instance == null) {
            synchronized (ImageLoder.class) {
                if (instance == null) {
                    instance = new ImageLoder();
                }
            }
        }
        return instance;
    }

    /**
     * 异步加载
     */
    public void displayImage(final ImageView imageView, final String url, final int errorRes, final boolean needCache) {
        if (needCache) {
            Bitmap cache = imageCache.get(url);
            if (cache != null) {
                imageView.setImageBitmap(cache);
                return;
            }
        }
        // The request tag is the view's simple class name, so cancel("ImageView") drops the
        // pending loads of every plain ImageView at once.
        OkHttpUtils.get().url(url).tag(imageView.getClass().getSimpleName()).build().execute(new Callback() {

            @Override
            public Object parseNetworkResponse(Response response) throws Exception {
                Bitmap bitmap = responseToBitmap(response, imageView, url);
                // Only non-null bitmaps are cached, so a failed decode is fetched over the network
                // again next time.
                if (needCache && bitmap != null) {
                    imageCache.put(url, bitmap);
                }
                return bitmap;
            }

            @Override
            public void onError(Call call, Exception e) {
                imageView.setImageResource(errorRes);
            }

            @Override
            public void onResponse(Object response) {
                // A null result comes from a failed decode in responseToBitmap.
                if (response == null) {
                    imageView.setImageResource(errorRes);
                } else {
                    Bitmap bitmap = (Bitmap) response;
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        imageView.setImageResource(errorRes);
                    }
                }
            }
        });
    }

    /**
     * Decodes in two passes. The first reads only the bounds; the second decodes with
     * inSampleSize, where 4 turns a 2000x1000 source into 500x250. Any exception yields null.
     */
    private Bitmap responseToBitmap(Response response, ImageView imageView, String url) {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = response.body().byteStream();


            //获取图片大小
            BitmapFactory.Options options = ImageUtils.getImageSize(inputStream);

            //计算inSampleSize
            int inSampleSize = ImageUtils.calculateInSampleSize(options, ImageUtils.getImageViewSize(imageView));

            //重置流，不支持时重新请求一次
            try {
                // The bounds pass consumed the stream. If the stream cannot rewind, the same URL
                // is fetched again synchronously for the full decode.
                inputStream.reset();
            } catch (IOException e) {
                inputStream = OkHttpUtils.get().url(url).build().execute().body().byteStream();
            }

            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;

            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (Exception e) {
            // 解码失败时返回已得到的结果
        } finally {
            if (inputStream != null) {
                CloseUtil.close(inputStream);
            }
        }
        return bitmap;
    }

    public void setImageCache(ImageCache imageCache) {
        this.imageCache = imageCache;
    }

    public void setCachDir(String cacheDir) {
        // A null or empty path is ignored, and the current directory stays.
        if (TextUtils.isEmpty(cacheDir)) {
            return;
        }
        String storageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {//已挂载
            File file = new File(cacheDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The path is saved only if the directory exists after mkdirs, so a failed creation
            // leaves the stored path unchanged.
            if (file.exists()) {
                ImageConfig.putCacheDir(cacheDir);
                //已有的磁盘缓存换用新目录
                if (imageCache instanceof DoubleCache) {
                    // A cache installed through setImageCache that is not a DoubleCache is kept as
                    // it is.
                    imageCache = new DoubleCache();
                }
            }
        }
    }

    public void cancel(String tag){
        OkHttpUtils.getInstance().cancelTag(tag);
    }
}
