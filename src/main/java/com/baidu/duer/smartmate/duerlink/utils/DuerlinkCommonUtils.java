package com.baidu.duer.smartmate.duerlink.utils;

/**
 * duerlink 的通用小工具
 */
public class DuerlinkCommonUtils {

    /**
     * 加上引号，WifiConfiguration / WifiInfo 中的 SSID、密码是带引号的
     */
    public static String quoteString(String s) {
        return "\"" + s + "\"";
    }

    /**
     * WifiInfo.getIpAddress() 的整数（小端）转为点分十进制
     */
    public static String ipToString(int ip) {
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
    }
}
