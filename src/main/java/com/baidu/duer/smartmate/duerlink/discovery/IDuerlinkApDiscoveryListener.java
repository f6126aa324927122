package com.baidu.duer.smartmate.duerlink.discovery;

import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;

import java.util.List;

/**
 * 热点（配网模式的设备）发现的结果：每发现一台设备一次 onDiscovery，结束时 onDiscoveryComplete（全部设备）
 */
public interface IDuerlinkApDiscoveryListener {
    void onDiscovery(DuerApDevice device);

    void onDiscoveryComplete(List<DuerApDevice> devices);

    void onDiscoveryFail(DuerlinkApDiscoveryError error);
}
