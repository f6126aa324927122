package com.baidu.duer.smartmate.proxy;

/**
 * 消息发送结果
 */
public enum SendMessageStatus {
    SUCCESS,
    UNKNOWN
}
