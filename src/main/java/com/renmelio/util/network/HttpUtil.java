package com.renmelio.util.network;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 上报日志服务器。地址用系统属性 renmelio.log.url 设置
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final String DEFAULT_LOG_URL = "https://app.renmelio.com/dossmusic/log";

    /**
     * 把设备信息（JSON 文本，{"cmd":..,"data":{..}}）POST 到日志服务器。
     * callBack 可为 null；不为 null 时成功回调应答文本，失败回调 Exception
     */
    public static void uploadDeviceInfo(String json, final DirectApCallBack callBack) {
        String url = System.getProperty("renmelio.log.url", DEFAULT_LOG_URL);
        Request request;
        try {
            request = new Request.Builder().url(url).post(RequestBody.create(JSON, json == null ? "" : json)).build();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "bad log url: " + url);
            if (callBack != null) {
                callBack.deliver(e);
            }
            return;
        }
        BaiduHTTPRequestAction.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "upload failed: " + e);
                if (callBack != null) {
                    callBack.deliver(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object result;
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful()) {
                        result = body != null ? body.string() : "";
                    } else {
                        result = new IOException("HTTP " + response.code());
                    }
                } catch (IOException e) {
                    result = e;
                }
                if (callBack != null) {
                    callBack.deliver(result);
                }
            }
        });
    }
}
