/*
 * Render payload for the currently running timer, adding a ready-made display string for its
 * duration to the inherited token.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

/**
 * 当前激活的定时器
 */
public class RenderActiveTimerPayload extends RenderPayload {

    /**
     * 提示文案	"1分钟后"
     */
    private String formattedDuration;

    public String getFormattedDuration() {
        return formattedDuration;
    }

    public void setFormattedDuration(String formattedDuration) {
        this.formattedDuration = formattedDuration;
    }
}
