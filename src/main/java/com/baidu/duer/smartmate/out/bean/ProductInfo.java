package com.baidu.duer.smartmate.out.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 厂商产品信息
 */
public class ProductInfo {

    @SerializedName("client_id")
    private String clientId;

    @SerializedName("device_count")
    private int deviceCount;

    public String getClientId() {
        return clientId;
    }

    public int getDeviceCount() {
        return deviceCount;
    }
}
