/*
 * Holds the reported TV link connection: the device id, client id and status, all as strings.
 * Gson's SerializedName ties each field to a snake_case JSON key, so the wire names differ from
 * the Java field names.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.tvlink;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;
import com.google.gson.annotations.SerializedName;

/**
 * @hide
 */
public class TvLinkStatusPayload extends Payload {

    /**
     * Renaming this field or its accessors leaves the JSON key unchanged, because Gson reads the
     * key from this annotation.
     */
    @SerializedName("connected_device_id")
    private String connctedDeviceId; //连接的Device唯一标示

    @SerializedName("connected_client_id")
    private String connectedClientId; // 连接的客户端唯一标示

    @SerializedName("connected_status")
    private String connectedStatus; // 连接状态

    public String getConnctedDeviceId() {
        return connctedDeviceId;
    }

    public void setConnctedDeviceId(String connctedDeviceId) {
        this.connctedDeviceId = connctedDeviceId;
    }

    public String getConnectedClientId() {
        return connectedClientId;
    }

    public void setConnectedClientId(String connectedClientId) {
        this.connectedClientId = connectedClientId;
    }

    public String getConnectedStatus() {
        return connectedStatus;
    }

    public void setConnectedStatus(String connectedStatus) {
        this.connectedStatus = connectedStatus;
    }
}
