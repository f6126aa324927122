/*
 * Reads and writes a device's TTS settings in the dlp.tts_info namespace by building a header and
 * sending a JSON payload through the inherited sendRequest.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;
import com.baidu.duer.smartmate.protocol.dlp.bean.tts.TTSInfoPayload;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;

/**
 * 功能描述：获取、更新TTS信息；
 */
public class TTSInfoController extends BaseController {
    /**
     * 获取TTS信息
     */
    public void getTtsInfo(String deviceId, ISendMessageHandler handler) {
        Header header = createHeader("dlp.tts_info", "GetTTSInfo");
        // The read request needs no specific fields, so a plain base Payload is sent.
        Payload commonPayload = new Payload();
        sendRequest(deviceId, header, toJsonObject(commonPayload, Payload.class), handler);
    }

    /**
     * 更新TTS信息
     */
    public void updateTtsInfo(String deviceId,TTSInfoPayload ttsInfoPayload, ISendMessageHandler handler) {
        Header header = createHeader("dlp.tts_info", "UpdateTTSInfo");
        // The caller supplies the whole TTSInfoPayload, and it is serialized as given.
        sendRequest(deviceId, header, toJsonObject(ttsInfoPayload, TTSInfoPayload.class), handler);
    }
}
