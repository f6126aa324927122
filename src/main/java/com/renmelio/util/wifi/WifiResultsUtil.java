package com.renmelio.util.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.renmelio.base.MApplication;
import com.renmelio.constant.Constant;

/**
 * 手机当前 Wi-Fi 的状态（用 MApplication 的 Context）
 */
public class WifiResultsUtil {

    /**
     * 手机是否连着 Wi-Fi
     */
    public static boolean isWiFiNetwork() {
        MApplication app = MApplication.me();
        if (app == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /**
     * 当前连的是不是 WiiMu(LinkPlay) 模组音箱的热点（SSID 含 Constant.supDev 之一，又不是 xzxDev）
     */
    public static boolean isWiimuWifi() {
        String ssid = currentSsid();
        return ssid != null && containsAny(ssid, Constant.supDev) && !containsAny(ssid, Constant.xzxDev);
    }

    /**
     * 当前连的是不是另一种模组音箱的热点（SSID 含 Constant.xzxDev 之一）
     */
    public static boolean isXZXWifi() {
        String ssid = currentSsid();
        return ssid != null && containsAny(ssid, Constant.xzxDev);
    }

    /**
     * 当前 Wi-Fi 连接的信息，Wi-Fi 没开时为 null
     */
    public static WifiInfo getCurrentWifiInfo() {
        MApplication app = MApplication.me();
        if (app == null) {
            return null;
        }
        WifiManager wm = (WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null || !wm.isWifiEnabled()) {
            return null;
        }
        return wm.getConnectionInfo();
    }

    private static String currentSsid() {
        WifiInfo info = getCurrentWifiInfo();
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return null;
        }
        return ByteIntConverter.convertHex2GBK(info.getSSID());
    }

    private static boolean containsAny(String ssid, String[] parts) {
        for (String part : parts) {
            if (ssid.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
