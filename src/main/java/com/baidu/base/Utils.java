package com.baidu.base;

/**
 * Demo界面用到的小工具
 */
public class Utils {
    /**
     * 系统取不到SSID时返回的值（WifiManager.UNKNOWN_SSID）
     */
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    /**
     * 去掉WifiInfo.getSSID()两端的引号："home" -> home；
     * null或取不到SSID时返回空字符串
     */
    public static String removeQuote(String ssid) {
        if (ssid == null || UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
