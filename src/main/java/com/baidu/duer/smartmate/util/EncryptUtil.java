package com.baidu.duer.smartmate.util;

import com.baidu.duer.smartmate.duerlink.utils.CryptoUtils;

import java.nio.charset.StandardCharsets;

/**
 * 本地保存信息的加解密（AES/CBC，Base64文本）
 */
public class EncryptUtil {

    private static final byte[] KEY = "DuerSmartMateKey".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "DuerSmartMate_IV".getBytes(StandardCharsets.UTF_8);

    /**
     * 加密，失败返回null
     */
    public static String encrypt(String content) {
        if (content == null) {
            return null;
        }
        try {
            return CryptoUtils.encrypt(content.getBytes(StandardCharsets.UTF_8), IV, KEY);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解密，失败返回null
     */
    public static String decrypt(String content) {
        if (content == null) {
            return null;
        }
        try {
            return new String(CryptoUtils.decrypt(content, IV, KEY), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
