package com.renmelio.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.Map;

/**
 * 本地保存的数据（SharedPreferences）：每个路由器 SSID 的 Wi-Fi 密码，以及每台音箱 uuid 对应的型号（project）
 */
public class LocalWifiPwd {
    private static final String PWD_PREFS = "local_wifi_pwd";
    private static final String MODEL_PREFS = "local_device_model";
    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom random = new SecureRandom();

    private final SharedPreferences pwdPrefs;

    public LocalWifiPwd(Context context) {
        pwdPrefs = context.getApplicationContext().getSharedPreferences(PWD_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * 读取保存的密码，没有保存过时返回 null
     */
    public String readPwd(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }
        return pwdPrefs.getString(ssid, null);
    }

    public void writePwd(String ssid, String pwd) {
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        pwdPrefs.edit().putString(ssid, pwd == null ? "" : pwd).apply();
    }

    /**
     * 16 位由字母和数字组成的随机串
     */
    public static String getRandomString() {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * 记下音箱 uuid 对应的型号（配网时从 getStatusEx 读到的 project）
     */
    public static void saveModeName(Context context, String uuid, String project) {
        if (context == null || TextUtils.isEmpty(uuid)) {
            return;
        }
        modelPrefs(context).edit().putString(uuid, project == null ? "" : project).apply();
    }

    /**
     * 设备的型号，未知时返回空串。DuerOS 的 deviceId 与 getStatusEx 的 uuid 写法可能不同（大小写、前后缀），
     * 所以除了完全相同，也认互相包含的
     */
    public static String getModelName(Context context, String deviceId) {
        if (context == null || TextUtils.isEmpty(deviceId)) {
            return "";
        }
        SharedPreferences prefs = modelPrefs(context);
        String model = prefs.getString(deviceId, null);
        if (model != null) {
            return model;
        }
        String id = deviceId.toLowerCase();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String uuid = entry.getKey().toLowerCase();
            if (id.contains(uuid) || uuid.contains(id)) {
                return String.valueOf(entry.getValue());
            }
        }
        return "";
    }

    private static SharedPreferences modelPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(MODEL_PREFS, Context.MODE_PRIVATE);
    }
}
