package com.renmelio.util.network;

import android.util.Log;

import com.google.gson.Gson;
import com.renmelio.device.DeviceProperty;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 音箱（WiiMu/LinkPlay 模组）自带的 HTTP 接口 httpapi.asp。
 * 音箱的 HTTP 端口默认 80，可用系统属性 renmelio.speaker.http.port 改；
 * 配网热点上的音箱地址（网关 10.10.10.254）可用系统属性 renmelio.speaker.host 改
 */
public class BaiduHTTPRequestAction {
    private static final String TAG = "BaiduHTTPRequestAction";
    private static BaiduHTTPRequestAction instance;

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();

    private final Gson gson = new Gson();

    private BaiduHTTPRequestAction() {
    }

    public static synchronized BaiduHTTPRequestAction getInstance() {
        if (instance == null) {
            instance = new BaiduHTTPRequestAction();
        }
        return instance;
    }

    /**
     * 读音箱的状态：GET http://ip/httpapi.asp?command=getStatusEx。
     * 成功时回调 DeviceProperty，失败时回调 Exception
     */
    public void getStatusEx(String ip, final DirectApCallBack callBack) {
        String url = speakerUrl(ip, "/httpapi.asp?command=getStatusEx");
        get(url, new DirectApCallBack() {
            @Override
            public void onSuccess(Object object) {
                // 这里还在网络线程，解析后再转到主线程
                if (object instanceof String) {
                    try {
                        DeviceProperty property = gson.fromJson((String) object, DeviceProperty.class);
                        if (property == null) {
                            throw new IOException("empty getStatusEx answer");
                        }
                        object = property;
                    } catch (Exception e) {
                        Log.e(TAG, "getStatusEx: " + e);
                        object = e;
                    }
                }
                if (callBack != null) {
                    callBack.deliver(object);
                }
            }
        });
    }

    /**
     * 让音箱准备系统日志：GET url（http://ip/httpapi.asp?command=getsyslog）。
     * 成功时回调应答文本（含日志文件的路径），失败时回调 Exception
     */
    public void getSysLog(String url, final DirectApCallBack callBack) {
        get(withSpeakerPort(url), new DirectApCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (callBack != null) {
                    callBack.deliver(object);
                }
            }
        });
    }

    /**
     * 在网络线程里直接调用 result.onSuccess：应答文本或 Exception
     */
    private void get(String url, final DirectApCallBack result) {
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            result.onSuccess(e);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "GET " + call.request().url() + ": " + e);
                result.onSuccess(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        result.onSuccess(new IOException("HTTP " + response.code()));
                        return;
                    }
                    result.onSuccess(body != null ? body.string() : "");
                } catch (IOException e) {
                    result.onSuccess(e);
                }
            }
        });
    }

    static OkHttpClient client() {
        return client;
    }

    /**
     * 音箱上的地址：http://ip[:端口]path
     */
    static String speakerUrl(String ip, String path) {
        int port = speakerPort();
        if ("10.10.10.254".equals(ip)) {
            ip = System.getProperty("renmelio.speaker.host", ip);
        }
        return "http://" + ip + (port == 80 ? "" : ":" + port) + path;
    }

    /**
     * 调用方给的地址没写端口时，用设置的音箱端口
     */
    static String withSpeakerPort(String url) {
        int port = speakerPort();
        if (port == 80 || url == null) {
            return url;
        }
        try {
            if (java.net.URI.create(url).getPort() != -1) {
                return url;
            }
        } catch (IllegalArgumentException e) {
            return url;
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        return httpUrl == null ? url : httpUrl.newBuilder().port(port).build().toString();
    }

    private static int speakerPort() {
        return Integer.getInteger("renmelio.speaker.http.port", 80);
    }
}
