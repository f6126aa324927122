// Stand-in for Baidu's com.baidu.android.common.util.CommonParam (CUID), which no registry serves.
package com.baidu.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

public final class CommonParam {

    /**
     * 设备唯一标识：ANDROID_ID 的 MD5；取不到时用保存下来的随机 UUID
     */
    public static String getCUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.isEmpty()) {
            SharedPreferences sp = context.getSharedPreferences("common_param", Context.MODE_PRIVATE);
            androidId = sp.getString("uuid", null);
            if (androidId == null) {
                androidId = UUID.randomUUID().toString();
                sp.edit().putString("uuid", androidId).apply();
            }
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(androidId.getBytes("UTF-8"));
            return String.format("%032X", new BigInteger(1, md5));
        } catch (Exception e) {
            return androidId;
        }
    }
}
