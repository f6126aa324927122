/*
 * Render payload for a clicked link, adding the target url to the inherited token.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

/**
 * 链接点击事件
 */
public class LinkClickedPayload extends RenderPayload {
    /**
     * 跳转网址
     */
    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
