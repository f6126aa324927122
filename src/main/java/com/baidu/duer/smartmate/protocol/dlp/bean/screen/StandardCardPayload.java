package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

/**
 * 卡片StandardCard
 */
public class StandardCardPayload extends RenderCardPayload {

    private String content;

    public String getContent() {
        return content;
    }
}
