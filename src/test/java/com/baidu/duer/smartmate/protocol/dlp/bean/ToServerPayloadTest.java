package com.baidu.duer.smartmate.protocol.dlp.bean;

import static org.junit.Assert.assertEquals;

import com.baidu.duer.smartmate.protocol.dlp.bean.tts.TTSInfoPayload;
import com.baidu.duer.smartmate.proxy.SendMessageStatus;
import com.baidu.duer.smartmate.proxy.controller.TTSInfoController;
import com.baidu.duer.smartmate.proxy.parser.ToClientDataParser;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

/**
 * 发往设备的消息：{"to_server":{"header":{namespace,name},"payload":{..}},"uuid":..}，
 * 其中header+payload与to_client同形，解析器能读回
 */
public class ToServerPayloadTest {

    @Test
    public void controllerMessageSerializesToHeaderAndPayload() {
        TTSInfoPayload tts = new TTSInfoPayload();
        tts.setTtsSpeaker("3");
        tts.setTtsSpeed("7");
        // 未登记的设备：消息不发出，原文随 UNKNOWN 交回
        final String[] sent = new String[1];
        new TTSInfoController().updateTtsInfo("cuid-unknown", tts, (status, content) -> {
            assertEquals(SendMessageStatus.UNKNOWN, status);
            sent[0] = content;
        });

        JsonObject message = JsonParser.parseString(sent[0]).getAsJsonObject().getAsJsonObject("to_server");
        assertEquals("{\"namespace\":\"dlp.tts_info\",\"name\":\"UpdateTTSInfo\"}", message.get("header").toString());
        assertEquals("{\"tts_speed\":\"7\",\"tts_speaker\":\"3\"}", message.get("payload").toString());

        // 同样的header+payload作为to_client时，解析器读回原Payload
        ToClientDataParser parser = new ToClientDataParser("{\"to_client\":" + message + "}");
        assertEquals("UpdateTTSInfo", parser.getHeader().getName());
        TTSInfoPayload back = (TTSInfoPayload) parser.parsePayload();
        assertEquals("3", back.getTtsSpeaker());
        assertEquals("7", back.getTtsSpeed());
    }
}
