// Stands in for the Broadlink device SDK (proprietary, not served): which device joined the Wi-Fi in a configuration.
package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;

public class BLDeviceConfigResult extends BLBaseResult {

    private String did;
    private String address;

    public BLDeviceConfigResult() {
    }

    public BLDeviceConfigResult(String did, String address) {
        this.did = did;
        this.address = address;
    }

    /** 入网设备的 did */
    public String e() {
        return did;
    }

    /** 入网设备的地址（其局域网地址 ip@port 中 @ 之前的部分） */
    public String a() {
        return address;
    }
}
