package com.baidu.duer.smartmate.protocol.dlp.bean.alerts;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

/**
 * 删除闹钟/定时器Payload
 */
public class DeleteAlertPayload extends Payload {

    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
