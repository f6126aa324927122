package com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

/**
 * 播放器状态
 */
public class AudioplayerStatusPayload extends Payload {

    private String token;

    private PlayerActivityEnum playerActivity;

    public String getToken() {
        return token;
    }

    public PlayerActivityEnum getPlayerActivity() {
        return playerActivity;
    }
}
