/*
 * Image element pairing an image source with the page to open when the image is tapped; both
 * fields are plain strings and null until set.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

/**
 * 图片基本元素
 */
public class ImageStructure {
    /**
     * 点击图片时跳转的页面url
     */
    private String originPageUrl;
    /**
     * 图片地址
     */
    private String src;

    public String getOriginPageUrl() {
        return originPageUrl;
    }

    public void setOriginPageUrl(String originPageUrl) {
        this.originPageUrl = originPageUrl;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
