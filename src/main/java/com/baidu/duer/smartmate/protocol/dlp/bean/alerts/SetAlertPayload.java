package com.baidu.duer.smartmate.protocol.dlp.bean.alerts;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

/**
 * 设置闹钟/定时器Payload
 */
public class SetAlertPayload extends Payload {

    private String token;

    /**
     * {@link AlertType}的名称
     */
    private String type;

    private String scheduledTime;

    private String content;

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setScheduledTime(String scheduledTime) {
        this.scheduledTime = scheduledTime;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
