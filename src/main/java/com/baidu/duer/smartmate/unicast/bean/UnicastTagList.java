package com.baidu.duer.smartmate.unicast.bean;

import com.baidu.duer.smartmate.music.bean.MusicTagList;

import java.util.List;

/**
 * 有声点播标签列表
 */
public class UnicastTagList {

    private int status;

    private String msg;

    private List<MusicTagList.Tag> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<MusicTagList.Tag> getData() {
        return data;
    }
}
