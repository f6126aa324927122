package com.renmelio.util.wifi.wifiConfig;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 连接一个扫描到的热点（做法同开源的 android-wifi-connecter 的 Wifi 类）
 */
public class Wifi {
    private static final String TAG = "Wifi";

    /**
     * 为扫描结果新建一个开放网络的配置并连上去（调用方连的都是音箱的开放热点，password 都为空）。
     * 加开放网络前，已保存的开放网络只留优先级最高的 numOpenNetworksKept 个（传 0 即先清掉旧的）。
     *
     * @return 配置已加入并开始连接时为 true
     */
    public static boolean connectToNewNetwork(Context ctx, WifiManager wifiMgr, ScanResult scanResult,
                                              String password, int numOpenNetworksKept) {
        if (wifiMgr == null || scanResult == null || TextUtils.isEmpty(scanResult.SSID)) {
            return false;
        }
        removeExcessOpenNetworks(wifiMgr, numOpenNetworksKept);

        WifiConfiguration config = new WifiConfiguration();
        config.SSID = convertToQuotedString(scanResult.SSID);
        config.BSSID = scanResult.BSSID;
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        config.priority = getMaxPriority(wifiMgr) + 1;

        int id = wifiMgr.addNetwork(config);
        if (id == -1) {
            Log.e(TAG, "addNetwork failed: " + scanResult.SSID);
            return false;
        }
        if (!wifiMgr.enableNetwork(id, true)) {
            Log.e(TAG, "enableNetwork failed: " + scanResult.SSID);
            return false;
        }
        wifiMgr.reconnect();
        return true;
    }

    /**
     * 已保存的开放网络按优先级从高到低只留 numOpenNetworksKept 个
     */
    private static void removeExcessOpenNetworks(WifiManager wifiMgr, int numOpenNetworksKept) {
        List<WifiConfiguration> configs = wifiMgr.getConfiguredNetworks();
        if (configs == null) {
            return;
        }
        List<WifiConfiguration> open = new ArrayList<>();
        for (WifiConfiguration config : configs) {
            if (isOpen(config)) {
                open.add(config);
            }
        }
        if (open.size() <= numOpenNetworksKept) {
            return;
        }
        Collections.sort(open, new Comparator<WifiConfiguration>() {
            @Override
            public int compare(WifiConfiguration a, WifiConfiguration b) {
                return b.priority - a.priority;
            }
        });
        for (int i = Math.max(numOpenNetworksKept, 0); i < open.size(); i++) {
            wifiMgr.removeNetwork(open.get(i).networkId);
        }
    }

    private static boolean isOpen(WifiConfiguration config) {
        boolean keyNone = config.allowedKeyManagement.isEmpty()
                || (config.allowedKeyManagement.cardinality() == 1
                && config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        return keyNone && config.wepKeys[0] == null;
    }

    private static int getMaxPriority(WifiManager wifiMgr) {
        List<WifiConfiguration> configs = wifiMgr.getConfiguredNetworks();
        int max = 0;
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                if (config.priority > max) {
                    max = config.priority;
                }
            }
        }
        return max;
    }

    private static String convertToQuotedString(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        int last = string.length() - 1;
        if (last > 0 && string.charAt(0) == '"' && string.charAt(last) == '"') {
            return string;
        }
        return "\"" + string + "\"";
    }
}
