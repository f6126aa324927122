package com.baidu.duer.smartmate.protocol.dlp.bean;

import com.google.gson.JsonObject;

/**
 * 发往设备的消息体：header + payload
 */
public class ToServerPayload {

    private Header header;

    private JsonObject payload;

    public ToServerPayload(Header header, JsonObject payload) {
        this.header = header;
        this.payload = payload;
    }
}
