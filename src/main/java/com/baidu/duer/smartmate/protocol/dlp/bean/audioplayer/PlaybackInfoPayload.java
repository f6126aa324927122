package com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

/**
 * 播放过程事件（PlaybackStarted、PlaybackPaused等）
 */
public class PlaybackInfoPayload extends Payload {

    private String token;

    public String getToken() {
        return token;
    }
}
