package com.baidu.duer.smartmate.duerlink.discovery;

import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;

import java.util.List;

/**
 * BLE 发现的结果：每发现一台设备一次 onDiscovery，结束时 onDiscoveryComplete（全部设备）
 */
public interface IDuerlinkBleDiscoveryListener {
    void onDiscovery(DuerBleDevice device);

    void onDiscoveryComplete(List<DuerBleDevice> devices);

    void onDiscoveryFail(DuerlinkBleDiscoveryError error);
}
