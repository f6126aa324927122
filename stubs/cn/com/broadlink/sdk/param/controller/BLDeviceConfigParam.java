// Stands in for the Broadlink device SDK (proprietary, not served): the Wi-Fi a device is to be configured onto.
package cn.com.broadlink.sdk.param.controller;

public class BLDeviceConfigParam {

    private String ssid;
    private String password;
    private int version;

    public String a() {
        return ssid;
    }

    public void a(String ssid) {
        this.ssid = ssid;
    }

    public void b(String password) {
        this.password = password;
    }

    /** 配网协议版本 */
    public void a(int version) {
        this.version = version;
    }
}
