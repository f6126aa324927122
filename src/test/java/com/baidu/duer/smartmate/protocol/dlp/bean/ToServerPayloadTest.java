package com.baidu.duer.smartmate.protocol.dlp.bean;

import static org.junit.Assert.assertEquals;

import com.baidu.duer.smartmate.protocol.dlp.bean.tts.TTSInfoPayload;
import com.baidu.duer.smartmate.proxy.parser.ToClientDataParser;
import com.google.gson.GsonBuilder;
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
        // 按TTSInfoController.updateTtsInfo与BaseController.sendRequest的步骤组装
        // （二者依赖尚未编译的DuerApp/DuerDevice，这里直接走它们的步骤）
        TTSInfoPayload tts = new TTSInfoPayload();
        tts.setTtsSpeaker("3");
        tts.setTtsSpeed("7");
        Header header = new Header("dlp.tts_info", "UpdateTTSInfo");
        JsonObject jsonPayload = JsonParser.parseString(
                new GsonBuilder().create().toJson(tts, TTSInfoPayload.class)).getAsJsonObject();
        ToServer toServer = new ToServer(new ToServerPayload(header, jsonPayload), "app-cuid");
        String data = new GsonBuilder().disableHtmlEscaping().create().toJson(toServer);

        JsonObject sent = JsonParser.parseString(data).getAsJsonObject();
        assertEquals("app-cuid", sent.get("uuid").getAsString());
        JsonObject message = sent.getAsJsonObject("to_server");
        assertEquals("{\"namespace\":\"dlp.tts_info\",\"name\":\"UpdateTTSInfo\"}", message.get("header").toString());
        assertEquals("{\"tts_speed\":\"7\",\"tts_speaker\":\"3\"}", message.get("payload").toString());

        // 同样的header+payload作为to_client时，解析器读回原Payload
        ToClientDataParser parser = new ToClientDataParser("{\"to_client\":" + message + "}");
        assertEquals("UpdateTTSInfo", parser.getHeader2().getName());
        TTSInfoPayload back = (TTSInfoPayload) parser.parsePayload();
        assertEquals("3", back.getTtsSpeaker());
        assertEquals("7", back.getTtsSpeed());
    }
}
