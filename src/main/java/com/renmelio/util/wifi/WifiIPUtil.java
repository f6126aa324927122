package com.renmelio.util.wifi;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.baidu.duer.smartmate.duerlink.utils.DuerlinkCommonUtils;

/**
 * 当前 Wi-Fi 的 SSID 与地址
 */
public class WifiIPUtil {

    /**
     * 当前连接的 Wi-Fi 的 SSID（不带引号），没有连接时为 null
     */
    public static String getConnectWifiSSID(Context context) {
        WifiManager wm = wifiManager(context);
        if (wm == null) {
            return null;
        }
        WifiInfo info = wm.getConnectionInfo();
        if (info == null) {
            return null;
        }
        String ssid = info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return null;
        }
        return ByteIntConverter.convertHex2GBK(ssid);
    }

    /**
     * 当前 Wi-Fi 的网关（DHCP 给的），连在音箱热点上时就是音箱的地址；没有时为 "0.0.0.0"
     */
    public static String makeDHCPIP(Context context) {
        WifiManager wm = wifiManager(context);
        if (wm == null) {
            return DuerlinkCommonUtils.ipToString(0);
        }
        DhcpInfo dhcpInfo = wm.getDhcpInfo();
        if (dhcpInfo == null) {
            return DuerlinkCommonUtils.ipToString(0);
        }
        int gateway = dhcpInfo.gateway != 0 ? dhcpInfo.gateway : dhcpInfo.serverAddress;
        return DuerlinkCommonUtils.ipToString(gateway);
    }

    private static WifiManager wifiManager(Context context) {
        if (context == null) {
            return null;
        }
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
