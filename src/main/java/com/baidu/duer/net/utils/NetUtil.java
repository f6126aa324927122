package com.baidu.duer.net.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.duer.net.result.ErrorResult;

import java.io.IOException;

public class NetUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 请求异常对应的错误：网络读写失败为网络错误，其余为解析错误
     */
    public static ErrorResult getErrorCodeAndMsg(Exception e) {
        if (e instanceof IOException) {
            return ErrorResult.TYPE_NET_NOT_CONNECT;
        }
        return ErrorResult.TYPE_PASE_ERROR;
    }
}
