// Stand-in for okhttputils (com.zhy:okhttputils): the members its callers use, over okhttp3.
package com.zhy.http.okhttp.utils;

import android.util.Log;

public class L {
    private static final String TAG = "OkHttpUtils";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
