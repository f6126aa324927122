package com.baidu.duer.smartmate.proxy.bean;

/**
 * 认证结果：status为0表示成功
 */
public class AuthenticationMessage {

    private int status;

    private String message;

    public AuthenticationMessage(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public boolean isVerifySucc() {
        return status == 0;
    }
}
