package com.baidu.duer.smartmate.protocol.dlp.bean.speaker;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

/**
 * 设置音量（AdjustVolume时为增减量）
 */
public class SetVolumePayload extends Payload {

    private int volume;

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
