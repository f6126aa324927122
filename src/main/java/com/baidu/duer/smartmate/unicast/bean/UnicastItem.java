package com.baidu.duer.smartmate.unicast.bean;

import java.util.List;

/**
 * 有声点播条目
 */
public class UnicastItem {

    private List<String> artist;

    public void setArtist(List<String> artist) {
        this.artist = artist;
    }
}
