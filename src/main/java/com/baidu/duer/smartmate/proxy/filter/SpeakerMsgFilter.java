/*
 * Converts a speaker status payload into a SpeakerMessage holding its volume and mute state; a
 * null payload returns null.
 */
package com.baidu.duer.smartmate.proxy.filter;

import com.baidu.duer.smartmate.protocol.dlp.bean.speaker.SpeakerStatusPayload;
import com.baidu.duer.smartmate.proxy.bean.SpeakerMessage;

/**
 * 音响音量、静音状态信息通知数据转换
 */
public class SpeakerMsgFilter implements Filter {
    public static SpeakerMessage toSpeakerMessage(SpeakerStatusPayload speakerStatusPayload) {
        if (speakerStatusPayload == null) {
            return null;
        }
        SpeakerMessage speakerMessage = new SpeakerMessage();
        // The payload's muted value feeds the message's setMute, the one field whose name differs
        // between the two.
        speakerMessage.setMute(speakerStatusPayload.getMuted());
        speakerMessage.setVolume(speakerStatusPayload.getVolume());
        return speakerMessage;
    }
}
