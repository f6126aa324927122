package com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;
import com.google.gson.annotations.SerializedName;

/**
 * 设备信息
 */
public class DeviceInfoPayLoad extends Payload {

    @SerializedName("client_id")
    private String clientId;

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("device_version")
    private String deviceVersion;

    @SerializedName("software_version")
    private String softwareVersion;

    @SerializedName("protocol_version")
    private String protocolVersion;

    private String mac;

    private String ip;

    private String ssid;

    private String sn;

    @SerializedName("online_status")
    private boolean onlineStatus;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public String getMac() {
        return mac;
    }

    public String getIp() {
        return ip;
    }

    public String getSsid() {
        return ssid;
    }

    public String getSn() {
        return sn;
    }

    public boolean isOnlineStatus() {
        return onlineStatus;
    }
}
