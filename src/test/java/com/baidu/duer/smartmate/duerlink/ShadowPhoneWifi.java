package com.baidu.duer.smartmate.duerlink;

import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * 手机的 Wi-Fi：Robolectric 连上网络时给出的 DhcpInfo 没有 DHCP 服务器地址，这里的 DHCP 服务器（热点、路由器）都是本机
 */
@Implements(WifiManager.class)
public class ShadowPhoneWifi extends ShadowWifiManager {
    static final int LOOPBACK = 0x0100007f; // 127.0.0.1，DhcpInfo 的小端整数

    @Override
    public void setDhcpInfo(DhcpInfo dhcpInfo) {
        if (dhcpInfo != null && dhcpInfo.serverAddress == 0) {
            dhcpInfo.serverAddress = LOOPBACK;
        }
        super.setDhcpInfo(dhcpInfo);
    }
}
