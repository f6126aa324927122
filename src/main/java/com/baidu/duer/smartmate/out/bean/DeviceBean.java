package com.baidu.duer.smartmate.out.bean;

import com.baidu.duer.smartmate.protocol.dpp.bean.BindDeviceInfo;
import com.google.gson.annotations.SerializedName;

/**
 * 账号下的设备（云端设备记录）
 */
public class DeviceBean extends BindDeviceInfo {

    @SerializedName("client_id")
    private String clientId;

    @SerializedName("protocol_version")
    private String protocolVersion;

    public String getClientId() {
        return clientId;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public String getSoftwareVersion() {
        return getSoftware_version();
    }
}
