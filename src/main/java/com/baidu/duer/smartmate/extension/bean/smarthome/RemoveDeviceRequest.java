package com.baidu.duer.smartmate.extension.bean.smarthome;

/**
 * 删除单个智能家居设备的请求
 */
public class RemoveDeviceRequest {

    private String smartHomeDeviceId;

    /**
     * 音箱的设备ID（CUID）
     */
    private String deviceId;

    private String os;

    public RemoveDeviceRequest(String smartHomeDeviceId, String deviceId, String os) {
        this.smartHomeDeviceId = smartHomeDeviceId;
        this.deviceId = deviceId;
        this.os = os;
    }

    public String getSmartHomeDeviceId() {
        return smartHomeDeviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getOs() {
        return os;
    }
}
