/*
 * Callback reporting the result of sending a message as a status plus content.
 */
package com.baidu.duer.smartmate.proxy.inter;

import com.baidu.duer.smartmate.proxy.SendMessageStatus;

/**
 * SendMessage发送结果回调
 */

public interface ISendMessageHandler {
    void onStatus(SendMessageStatus status, String content);
}
