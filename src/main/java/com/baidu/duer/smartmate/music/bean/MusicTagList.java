package com.baidu.duer.smartmate.music.bean;

/**
 * 音乐标签列表
 */
public class MusicTagList {

    private int status;

    private String code;

    public int getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }
}
