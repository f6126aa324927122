package com.baidu.duer.libcore.util.encrypt;

/**
 * Base64编码
 */
public final class Base64 {

    /**
     * 将字节数组编码为不换行的Base64字符串
     */
    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
