package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

/**
 * 卡片TextCard
 */
public class TextCardPayload extends RenderCardPayload {

    private String content;

    public String getContent() {
        return content;
    }
}
