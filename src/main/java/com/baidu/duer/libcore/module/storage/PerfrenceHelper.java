package com.baidu.duer.libcore.module.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取，文件名由initialize指定（未指定时用应用包名）
 */
public final class PerfrenceHelper {
    private static String perfrenceName;

    public static void initialize(String name) {
        perfrenceName = name;
    }

    public static void putString(Context context, String key, String value) {
        getPerfrence(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getPerfrence(context).getString(key, null);
    }

    public static void clearKey(Context context, String key) {
        getPerfrence(context).edit().remove(key).apply();
    }

    private static SharedPreferences getPerfrence(Context context) {
        String name = perfrenceName != null ? perfrenceName : context.getPackageName();
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
