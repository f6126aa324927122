package com.baidu.duer.smartmate.music.bean;

import java.util.List;

/**
 * 音乐标签列表
 */
public class MusicTagList {

    private int status;

    private String code;

    private List<Tag> data;

    public int getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public List<Tag> getData() {
        return data;
    }

    /**
     * 标签：名称，是否已选
     */
    public static class Tag {

        private String name;

        private boolean selected;

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
