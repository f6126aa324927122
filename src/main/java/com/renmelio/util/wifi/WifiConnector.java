package com.renmelio.util.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;

/**
 * Wi-Fi 连接相关的判断
 */
public class WifiConnector {
    public WifiConnector(Context context) {
    }

    /**
     * 这个热点连接时是否要密码（WEP、WPA/WPA2/WPA3 个人版或企业版）
     */
    public boolean isWifiNeedPwd(ScanResult scanResult) {
        if (scanResult == null || scanResult.capabilities == null) {
            return false;
        }
        String cap = scanResult.capabilities;
        return cap.contains("WEP") || cap.contains("PSK") || cap.contains("EAP") || cap.contains("SAE");
    }

    /**
     * 去掉 SSID 两边的引号
     */
    public static String makeSSIDNoneQuoted(String ssid) {
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
