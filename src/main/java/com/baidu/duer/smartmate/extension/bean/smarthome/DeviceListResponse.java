package com.baidu.duer.smartmate.extension.bean.smarthome;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 智能家居设备列表的响应
 */
public class DeviceListResponse {

    private List<Appliance> appliances;

    public List<Appliance> getAppliances() {
        return appliances;
    }

    /**
     * 一个智能家居设备
     */
    public static class Appliance {

        @SerializedName("device_id")
        private String deviceId;

        private String name;

        private String type;

        public String getDeviceId() {
            return deviceId;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }
}
