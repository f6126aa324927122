package com.baidu.duer.smartmate.protocol.dlp.remoteDlp.bean;

/**
 * 云端记录的设备在线状态
 */
public class ServerStatus {
    private boolean deviceStatus;

    public boolean getDeviceStatus() {
        return deviceStatus;
    }
}
