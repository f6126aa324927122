/*
 * Keeps a user name and encrypted password together in preferences as one encrypted string under
 * Config.oauthInfoKey. save joins them as name_password, encrypts the result with EncryptUtil and
 * stores it. getAccount and getPassword load it, decrypt it and split it again, and clear removes
 * the key. Each read path returns null on a null context, a missing entry, a failed decrypt or a
 * value that does not split into exactly two parts.
 */
package com.baidu.duer.smartmate.home.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duer.libcore.module.storage.PerfrenceHelper;
import com.baidu.duer.smartmate.Config;
import com.baidu.duer.smartmate.util.EncryptUtil;

public class PassCode {
    private static String keyFormat = "%s_%s";

    private static String buildCode(String userName, String encryptPassWord) {
        // An empty part gives null here, which makes save store nothing.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(encryptPassWord)) {
            return null;
        }
        String key = String.format(keyFormat, userName, encryptPassWord);
        return EncryptUtil.encrypt(key);
    }

    private static String[] parseCode(String passCode) {
        if (TextUtils.isEmpty(passCode)) {
            return null;
        }
        String key = EncryptUtil.decrypt(passCode);
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String[] value = key.split("_(?=[^_]*$)"); // 用户名可含下划线：在最后一个下划线处分开
        // For example user a_b with password xyz is stored as a_b_xyz and splits into a_b and xyz;
        // a decrypted string without any underscore yields one part, so null is returned.
        if (value.length != 2) {
            return null;
        }
        return value;
    }

    public static void save(Context context, String userName, String encryptPassWord) {
        if (context == null) {
            return;
        }
        String passCode = buildCode(userName, encryptPassWord);
        if (TextUtils.isEmpty(passCode)) {
            return;
        }
        // Overwrites any earlier pair, so only one account is kept at a time.
        PerfrenceHelper.putString(context, Config.oauthInfoKey, passCode);
    }

    public static String getAccount(Context context) {
        if (context == null) {
            return null;
        }
        String passCode = loadCode(context);
        if (TextUtils.isEmpty(passCode)) {
            return null;
        }

        String[] value = parseCode(passCode);
        if (value == null || value.length != 2) {
            return null;
        }
        return value[0];
    }

    public static String getPassword(Context context) {
        if (context == null) {
            return null;
        }
        String passCode = loadCode(context);
        if (TextUtils.isEmpty(passCode)) {
            return null;
        }
        String[] value = parseCode(passCode);
        if (value == null || value.length != 2) {
            return null;
        }
        return value[1];
    }

    private static String loadCode(Context context) {
        return PerfrenceHelper.getString(context, Config.oauthInfoKey);
    }

    public static void clear(Context context) {
        // After this, getAccount and getPassword return null until save is called again.
        PerfrenceHelper.clearKey(context, Config.oauthInfoKey);
    }
}
