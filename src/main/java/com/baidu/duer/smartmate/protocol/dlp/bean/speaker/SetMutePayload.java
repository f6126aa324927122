package com.baidu.duer.smartmate.protocol.dlp.bean.speaker;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

/**
 * 设置静音
 */
public class SetMutePayload extends Payload {

    private boolean mute;

    public void setMute(boolean mute) {
        this.mute = mute;
    }
}
