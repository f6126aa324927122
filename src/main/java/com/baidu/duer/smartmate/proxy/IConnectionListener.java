package com.baidu.duer.smartmate.proxy;

/**
 * 设备连接状态回调
 */
public interface IConnectionListener {
    /**
     * 经云端连接成功
     */
    void onConnected();

    void onDisconnected();

    void onConnectionFailed();

    /**
     * 局域网直连成功
     */
    void onLocalConnected();
}
