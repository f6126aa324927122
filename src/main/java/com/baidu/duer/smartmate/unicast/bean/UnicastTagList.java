package com.baidu.duer.smartmate.unicast.bean;

/**
 * 有声点播标签列表
 */
public class UnicastTagList {

    private int status;

    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
