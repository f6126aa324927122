package com.baidu.duer.smartmate.duerlink.discovery;

import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.out.DuerDevice;

import java.util.List;

/**
 * 局域网发现的结果：每发现一台设备一次 onDiscovery，结束时 onDiscoveryComplete（全部设备）
 */
public interface IDuerlinkLanDiscoveryListener {
    void onDiscovery(DuerDevice device);

    void onDiscoveryComplete(List<DuerDevice> devices);

    void onDiscoveryFail(DuerlinkError error);
}
