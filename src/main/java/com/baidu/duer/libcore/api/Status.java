package com.baidu.duer.libcore.api;

import java.io.Serializable;

/**
 * 接口返回的状态：status 与 msg
 */
public class Status implements Serializable {
    private int code;
    private String msg;

    public Status(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
