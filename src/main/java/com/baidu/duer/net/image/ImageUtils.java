package com.baidu.duer.net.image;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * 名称：ImageUtils
 * 描述:图片尺寸与采样率
 */

public class ImageUtils {

    public static class ImageSize {
        int width;
        int height;
    }

    /**
     * 只读取图片的宽高
     */
    public static BitmapFactory.Options getImageSize(InputStream inputStream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        return options;
    }

    /**
     * 按控件大小计算inSampleSize
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, ImageSize imageSize) {
        int inSampleSize = 1;
        if (options.outWidth > imageSize.width || options.outHeight > imageSize.height) {
            int widthRatio = Math.round(options.outWidth * 1.0f / imageSize.width);
            int heightRatio = Math.round(options.outHeight * 1.0f / imageSize.height);
            inSampleSize = Math.max(1, Math.max(widthRatio, heightRatio));
        }
        return inSampleSize;
    }

    /**
     * 控件的宽高：实际宽高，其次布局参数、最大宽高，都没有时取屏幕宽高
     */
    public static ImageSize getImageViewSize(ImageView imageView) {
        ImageSize imageSize = new ImageSize();
        DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();

        int width = imageView.getWidth();
        if (width <= 0 && lp != null) width = lp.width;
        if (width <= 0) width = imageView.getMaxWidth();
        if (width <= 0 || width == Integer.MAX_VALUE) width = metrics.widthPixels;

        int height = imageView.getHeight();
        if (height <= 0 && lp != null) height = lp.height;
        if (height <= 0) height = imageView.getMaxHeight();
        if (height <= 0 || height == Integer.MAX_VALUE) height = metrics.heightPixels;

        imageSize.width = width;
        imageSize.height = height;
        return imageSize;
    }
}
