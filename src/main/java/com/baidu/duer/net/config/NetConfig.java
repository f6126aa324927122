/*
 * Stores the network cache directory path under one key in the app's private SharedPreferences
 * file, which is named after the package. Every call needs NetTool to already hold a Context.
 */
package com.baidu.duer.net.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.duer.net.NetTool;

public class NetConfig {
    public static final String CACH_DIR_NET_TAG = "CACH_DIR_NET_TAG";

    public static SharedPreferences getSharePref() {
        Context mContext = NetTool.getInstance().getContext();
        return mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
    }


    public static void putCacheDir(String cacheDir) {
        getSharePref().edit().putString(CACH_DIR_NET_TAG, cacheDir).apply();
    }

    public static String getCacheDir() {
        // Returns null until putCacheDir has stored a value.
        return getSharePref().getString(CACH_DIR_NET_TAG, null);
    }
}
