package com.baidu.duer.smartmate.protocol.dlp.bean.autentication;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

/**
 * 认证状态：status为0表示成功
 */
public class AuthenticationStatusPayload extends Payload {

    private int status;

    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
