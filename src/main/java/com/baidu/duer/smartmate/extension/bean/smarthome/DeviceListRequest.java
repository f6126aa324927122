package com.baidu.duer.smartmate.extension.bean.smarthome;

/**
 * 获取智能家居设备列表的请求
 */
public class DeviceListRequest {

    /**
     * 音箱的设备ID（CUID）
     */
    private String deviceId;

    private DeviceType type;

    private String os;

    public DeviceListRequest(String deviceId, DeviceType type, String os) {
        this.deviceId = deviceId;
        this.type = type;
        this.os = os;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public DeviceType getType() {
        return type;
    }

    public String getOs() {
        return os;
    }
}
