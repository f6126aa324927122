// Stands in for the Broadlink device SDK (proprietary, not served): a Wi-Fi access point a device can see.
package cn.com.broadlink.sdk.data.controller;

public class BLAPInfo {

    private final String ssid;
    private final int type;

    public BLAPInfo(String ssid, int type) {
        this.ssid = ssid;
        this.type = type;
    }

    public String a() {
        return ssid;
    }

    /** 加密类型 */
    public int b() {
        return type;
    }
}
