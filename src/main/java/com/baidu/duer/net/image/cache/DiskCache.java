/*
 * Keeps bitmaps as files in one directory, each file named by the decimal hashCode of its key. The
 * constructor chooses the directory once: the path saved through ImageConfig, created if missing,
 * or else the app's cache directory. put writes a compressed file there, get decodes it back, and
 * clear deletes the files.
 */
package com.baidu.duer.net.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.duer.net.NetTool;
import com.baidu.duer.net.image.ImageConfig;
import com.baidu.duer.net.utils.CloseUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class DiskCache implements ImageCache {
    private String cachDir = null;

    public DiskCache() {
        cachDir = ImageConfig.getCacheDir();//先从sp中获取缓存目录
        if (cachDir == null) {//如果没有，则取默认目录
            cachDir = getDefaultCachDir();
        } else {//如果有则要判断是否创建了该目录
            // A failure to create the stored directory is swallowed; later reads and writes then
            // fail with FileNotFoundException.
            try {
                File file = new File(cachDir);
                if (file.exists()) {
                    return;
                }
                file.mkdirs();
            } catch (Exception e) {

            }
        }
    }

    private String getDefaultCachDir() {
        Context mContext = NetTool.getInstance().getContext();
        File file = mContext.getCacheDir();
        String path = file.getPath();
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        return path;
    }

    @Override
    public Bitmap get(String key) {
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        Bitmap bitmap = null;
        try {
            // Key "a" has hashCode 97, so it is read from file "97". Negative hashes give names
            // such as "-42".
            fis = new FileInputStream(new File(cachDir, key.hashCode() + ""));
            bis = new BufferedInputStream(fis);
            bitmap = BitmapFactory.decodeStream(bis);
        } catch (FileNotFoundException e) {
            if (fis != null) {
                CloseUtil.close(fis);
            }
            if (bis != null) {
                CloseUtil.close(bis);
            }
            return null;
        } finally {
            if (fis != null) {
                CloseUtil.close(fis);
            }
            if (bis != null) {
                CloseUtil.close(bis);
            }
        }
        return bitmap;
    }

    @Override
    public void put(String key, Bitmap bitmap) {
        FileOutputStream fos = null;
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        try {
            // The format follows the key's suffix and is JPEG by default. A URL such as x.png?v=1
            // does not end with .png, so it is stored as JPEG.
            if (key.endsWith(".jpg") || key.endsWith(".jpeg")) {
                format = Bitmap.CompressFormat.JPEG;
            } else if (key.endsWith(".png")) {
                format = Bitmap.CompressFormat.PNG;
            }
            fos = new FileOutputStream(new File(cachDir, key.hashCode() + ""));
            // Quality 100 affects JPEG only, since PNG is lossless.
            bitmap.compress(format, 100, fos);
        } catch (FileNotFoundException e) {
            if (fos != null) {
                CloseUtil.close(fos);
            }
            // A missing directory means nothing is written.
            return;
        } finally {
            if (fos != null) {
                CloseUtil.close(fos);
            }
        }
    }

    @Override
    public void clear() {
        File file = new File(cachDir);
        if (file.exists()) {
            // Deletes only top-level entries, so non-empty subdirectories stay. With the default
            // directory, this clears the top level of the app's cache directory.
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File mF : listFiles) {
                    mF.delete();
                }
            }
        }
    }
}
