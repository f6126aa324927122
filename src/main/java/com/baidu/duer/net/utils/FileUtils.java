package com.baidu.duer.net.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * sd卡根目录，以'/'结尾；没有sd卡时为null
     */
    public static String getSDRootPath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    public static boolean createSDDir(String path) {
        return new File(path).mkdirs();
    }
}
