package com.baidu.duer.smartmate.protocol.dlp.bean.speaker;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

/**
 * 音箱音量、静音状态
 */
public class SpeakerStatusPayload extends Payload {

    private int volume;

    private boolean muted;

    public int getVolume() {
        return volume;
    }

    public boolean getMuted() {
        return muted;
    }
}
