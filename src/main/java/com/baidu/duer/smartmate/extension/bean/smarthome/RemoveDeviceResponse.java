/*
 * Holds the affected count parsed from a device-delete response; it stays zero if the response
 * never sets it.
 */
package com.baidu.duer.smartmate.extension.bean.smarthome;

/**
 * 删除单个设备的响应
 */
public class RemoveDeviceResponse {
    public int getAffected() {
        return affected;
    }

    public void setAffected(int affected) {
        this.affected = affected;
    }

    private int affected;
}
