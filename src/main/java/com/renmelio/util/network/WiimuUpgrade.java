package com.renmelio.util.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renmelio.base.MApplication;
import com.renmelio.util.event.MessageUpdate;
import com.renmelio.util.wifi.WifiIPUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;

/**
 * 给配网模式下的 WiiMu(LinkPlay) 音箱升级固件。手机连在音箱热点上，音箱的地址就是 Wi-Fi 的网关。
 * 步骤：1 上传固件（POST /upload.cgi），2 让音箱校验（getMvRemoteUpdateStartCheck），
 * 3 开始烧写（getMvRemoteUpdateStart），之后每次 readUpgradeProgress 读烧写进度（getMvRomBurnPrecent）。
 * 进度经 EventBus 在主线程发 MessageUpdate：type 1 为上传百分比（Integer），type 2 为烧写进度（JSONObject）
 */
public class WiimuUpgrade {
    private static final String TAG = "WiimuUpgrade";
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient uploadClient = BaiduHTTPRequestAction.client().newBuilder()
            .writeTimeout(120, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * 上传固件文件。音箱收下后回调 "OK"，否则回调音箱的应答文本或 Exception
     */
    public void uploadFirmwareOne(String path, final DirectApCallBack callBack) {
        final File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            callBack.deliver(new IOException("no firmware file: " + path));
            return;
        }
        String url = url("/upload.cgi");
        if (url == null) {
            callBack.deliver(new IOException("not connected to the speaker"));
            return;
        }
        Request request = new Request.Builder().url(url).post(new FileBody(file)).build();
        uploadClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "upload failed: " + e);
                callBack.deliver(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object result = answer(response);
                if ("OK".equals(result)) {
                    postEvent(new MessageUpdate(1, true, 100));
                }
                callBack.deliver(result);
            }
        });
    }

    /**
     * 让音箱校验收到的固件。成功回调 "OK"，否则回调音箱的应答文本或 Exception
     */
    public void uploadFirmwareTwo(final DirectApCallBack callBack) {
        command("getMvRemoteUpdateStartCheck", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.deliver(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                callBack.deliver(answer(response));
            }
        });
    }

    /**
     * 让音箱开始烧写固件（不等结果，进度用 readUpgradeProgress 读）
     */
    public void uploadFirmwareThree() {
        command("getMvRemoteUpdateStart", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "start burning failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Log.i(TAG, "start burning: " + answer(response));
            }
        });
    }

    /**
     * 读一次烧写进度，结果以 type 2 的 MessageUpdate 发出
     */
    public void readUpgradeProgress() {
        command("getMvRomBurnPrecent", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postEvent(new MessageUpdate(2, false, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object result = answer(response);
                if (result instanceof String) {
                    try {
                        postEvent(new MessageUpdate(2, true, new JSONObject((String) result)));
                        return;
                    } catch (Exception e) {
                        result = e;
                    }
                }
                postEvent(new MessageUpdate(2, false, result));
            }
        });
    }

    private void command(String command, Callback callback) {
        String url = url("/httpapi.asp?command=" + command);
        if (url == null) {
            callback.onFailure(null, new IOException("not connected to the speaker"));
            return;
        }
        Request request = new Request.Builder().url(url).get().build();
        BaiduHTTPRequestAction.client().newCall(request).enqueue(callback);
    }

    /**
     * 音箱上的地址；手机没有网关（没连 Wi-Fi）时为 null
     */
    private static String url(String path) {
        String ip = WifiIPUtil.makeDHCPIP(MApplication.getAppContext());
        if ("0.0.0.0".equals(ip)) {
            return null;
        }
        return BaiduHTTPRequestAction.speakerUrl(ip, path);
    }

    /**
     * 成功时为去掉首尾空白的应答文本，否则为 Exception
     */
    private static Object answer(Response response) {
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful()) {
                return new IOException("HTTP " + response.code());
            }
            return body != null ? body.string().trim() : "";
        } catch (IOException e) {
            return e;
        }
    }

    private void postEvent(final MessageUpdate event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * 上传固件的请求体，边写边发上传百分比（0–99，音箱收下后才发 100）
     */
    private class FileBody extends RequestBody {
        private final File file;

        FileBody(File file) {
            this.file = file;
        }

        @Override
        public MediaType contentType() {
            return OCTET;
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = file.length();
            long sent = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = new FileInputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    sink.write(buffer, 0, n);
                    sent += n;
                    int percent = total > 0 ? (int) Math.min(99, sent * 100 / total) : 99;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        postEvent(new MessageUpdate(1, true, percent));
                    }
                }
            }
        }
    }
}
