package com.renmelio.device;

/**
 * 音箱（WiiMu/LinkPlay 模组）httpapi.asp?command=getStatusEx 返回的设备信息，字段名即 JSON 的键，由 Gson 填写
 */
public class DeviceProperty {
    /** 设备名 */
    public String DeviceName;
    /** 无线 MAC */
    public String MAC;
    /** 固件版本，如 3.6.6623 */
    public String firmware;
    /** MCU 版本 */
    public String mcu_ver;
    /** DSP 版本 */
    public String dsp_ver;
    /** 音箱在路由器一侧（ra0）的 IP */
    public String ra0;
    public String uuid;
    /** 项目（型号）名，如 DS_1831 */
    public String project;

    /** 固件太旧、需要先升级（不是设备返回的字段） */
    private transient boolean reqUpdateNewVer = false;

    public void setReqUpdateNewVer(boolean reqUpdateNewVer) {
        this.reqUpdateNewVer = reqUpdateNewVer;
    }
}
