/*
 * Builds dlp.speaker_controller requests to query and change a speaker's volume and mute state.
 * Each method creates a header naming the command, fills a payload bean, serializes it with
 * toJsonObject and passes it to the inherited sendRequest with the caller's handler. The class
 * holds no state of its own, and its SpeakerMessage type parameter is only declared here.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.speaker.SetMutePayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.speaker.SetVolumePayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.speaker.SpeakerGetStatusPlayload;
import com.baidu.duer.smartmate.proxy.bean.SpeakerMessage;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;

/**
 * 功能描述：获取音箱的音量、静音状态；设置音量、静音；
 *
 */

public class SpeakerController extends BaseController<SpeakerMessage> {

    /**
     * 查询当前播放器的音量、静音状态
     */
    public void getStatus(String deviceId, ISendMessageHandler handler) {
        Header header = createHeader("dlp.speaker_controller", "GetStatus");
        SpeakerGetStatusPlayload statusPlayload = new SpeakerGetStatusPlayload();
        // The status query payload is created empty, so the header name alone identifies the
        // request.
        sendRequest(deviceId, header, toJsonObject(statusPlayload, SpeakerGetStatusPlayload.class), handler);
    }

    /**
     * 设置静音、非静音状态
     */
    public void setMute(String deviceId, boolean isMuted, ISendMessageHandler handler) {
        final Header header = createHeader("dlp.speaker_controller", "SetMute");
        SetMutePayload putSpeakerPayload = new SetMutePayload();
        putSpeakerPayload.setMute(isMuted);
        sendRequest(deviceId, header, toJsonObject(putSpeakerPayload, SetMutePayload.class), handler);
    }

    /**
     * 增加、减小音量
     */
    public void adjustVolume(String deviceId, int adjustment, ISendMessageHandler handler) {
        Header header = createHeader("dlp.speaker_controller", "AdjustVolume");
        SetVolumePayload putSpeakerPayload = new SetVolumePayload();
        // Reuses SetVolumePayload, so a relative change such as -10 travels in the same volume
        // field as an absolute level; only the header name AdjustVolume sets this request apart
        // from the one setVolume sends.
        putSpeakerPayload.setVolume(adjustment);
        sendRequest(deviceId, header, toJsonObject(putSpeakerPayload, SetVolumePayload.class), handler);
    }

    /**
     * 设置当前音量
     */
    public void setVolume(String deviceId, int volume, ISendMessageHandler handler) {
        Header header = createHeader("dlp.speaker_controller", "SetVolume");
        SetVolumePayload putSpeakerPayload = new SetVolumePayload();
        putSpeakerPayload.setVolume(volume);
        sendRequest(deviceId, header, toJsonObject(putSpeakerPayload, SetVolumePayload.class), handler);
    }
}
