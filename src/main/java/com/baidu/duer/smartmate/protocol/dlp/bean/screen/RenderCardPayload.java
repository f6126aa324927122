package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

/**
 * RenderCard卡片，type为TextCard、StandardCard、ListCard或ImageListCard
 */
public class RenderCardPayload extends RenderPayload {

    private String type;

    public String getType() {
        return type;
    }
}
