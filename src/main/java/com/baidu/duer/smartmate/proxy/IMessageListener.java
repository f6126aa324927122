package com.baidu.duer.smartmate.proxy;

/**
 * 设备消息回调，message为to_client的json
 */
public interface IMessageListener {
    void onMessage(String message);
}
