package com.baidu.duer.smartmate.duerlink.bean;

/**
 * 处于配网模式、开着热点的设备：蓝牙设备的信息加上热点的 SSID
 */
public class DuerApDevice extends DuerBleDevice {
    private String ssid = null;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
