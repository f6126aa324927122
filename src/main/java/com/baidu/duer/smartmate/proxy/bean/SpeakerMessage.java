package com.baidu.duer.smartmate.proxy.bean;

/**
 * 音箱音量、静音状态
 */
public class SpeakerMessage {

    private boolean mute;

    private int volume;

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
