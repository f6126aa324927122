package com.renmelio.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import baidu.com.matedemo.R;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 检查 App 新版本：向更新服务器（系统属性 renmelio.update.url）要最新版本信息，与本机 versionName 比较。
 * 回调都在主线程
 */
public class UpdateUtil {
    private static final String TAG = "UpdateUtil";
    private static final String DEFAULT_UPDATE_URL = "https://app.renmelio.com/dossmusic/update.json";
    private static final String PREFS_NAME = "update_util";
    private static final String KEY_IGNORED_VERSION = "ignored_version";

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public interface updateListener {
        void onFailed(String msg);

        void onSuccess(Update update);
    }

    private final Activity activity;
    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UpdateUtil(Activity activity) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
    }

    /**
     * 自动检查：用户选过“忽略此版本”的版本不再提示
     */
    public void checkNewVersion(updateListener listener) {
        checkNewVersion(false, listener);
    }

    /**
     * manual 为 true 时是用户手动检查，被忽略过的版本也提示
     */
    public void checkNewVersion(final boolean manual, final updateListener listener) {
        String url = System.getProperty("renmelio.update.url", DEFAULT_UPDATE_URL);
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            failed(listener, "bad update url: " + url);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(listener, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                Update update;
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        failed(listener, "HTTP " + response.code());
                        return;
                    }
                    update = new Gson().fromJson(body.string(), Update.class);
                } catch (Exception e) {
                    failed(listener, e.toString());
                    return;
                }
                if (update == null || update.getInfo() == null || TextUtils.isEmpty(update.getInfo().getVersion())) {
                    failed(listener, "no version info");
                    return;
                }
                String latest = update.getInfo().getVersion();
                String current = currentVersion();
                if (compareVersion(latest, current) <= 0) {
                    failed(listener, "already the latest version: " + current);
                } else if (!manual && latest.equals(prefs().getString(KEY_IGNORED_VERSION, null))) {
                    failed(listener, "version ignored: " + latest);
                } else {
                    succeeded(listener, update);
                }
            }
        });
    }

    /**
     * 提示有新版本：立即更新（用浏览器打开下载地址）、以后再说、忽略此版本
     */
    public void showDialog(final Update update) {
        if (activity.isFinishing() || update == null || update.getInfo() == null) {
            return;
        }
        final Update.Info info = update.getInfo();
        final Dialog dialog = new Dialog(activity);
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable());
        }
        View cView = LayoutInflater.from(activity).inflate(R.layout.update_util_dialog, null);
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        dialog.setContentView(cView, new ViewGroup.LayoutParams(width * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView title = (TextView) cView.findViewById(R.id.update_util_title);
        TextView desc = (TextView) cView.findViewById(R.id.update_util_info);
        title.setText(activity.getString(R.string.update_util_title, info.getVersion()));
        if (TextUtils.isEmpty(info.getDescription())) {
            desc.setVisibility(View.GONE);
        } else {
            desc.setText(info.getDescription());
        }

        cView.findViewById(R.id.update_util_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (TextUtils.isEmpty(info.getUrl())) {
                    return;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl()));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, "cannot open " + info.getUrl() + ": " + e);
                }
            }
        });
        cView.findViewById(R.id.update_util_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cView.findViewById(R.id.update_util_ignore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs().edit().putString(KEY_IGNORED_VERSION, info.getVersion()).apply();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private String currentVersion() {
        try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 按点分的各段数字比较版本名（1.10 > 1.9），非数字段按文字比较；a 更新时为正
     */
    public static int compareVersion(String a, String b) {
        if (b == null) {
            return a == null ? 0 : 1;
        }
        if (a == null) {
            return -1;
        }
        String[] pa = a.trim().replaceFirst("^[vV]", "").split("[.\\-_]");
        String[] pb = b.trim().replaceFirst("^[vV]", "").split("[.\\-_]");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            String sa = i < pa.length ? pa[i] : "0";
            String sb = i < pb.length ? pb[i] : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(sa), Long.parseLong(sb));
            } catch (NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void failed(final updateListener listener, final String msg) {
        Log.i(TAG, "no update: " + msg);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailed(msg);
                }
            }
        });
    }

    private void succeeded(final updateListener listener, final Update update) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess(update);
                }
            }
        });
    }
}
