package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

/**
 * 卡片ListCard
 */
public class ListCardPayload extends RenderCardPayload {

    private String title;

    public String getTitle() {
        return title;
    }
}
