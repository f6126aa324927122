package com.baidu.duer.smartmate.protocol.dlp.bean;

import com.google.gson.JsonObject;

/**
 * 设备发来的消息体：header + payload
 */
public class ToClientPayload {

    private Header header;

    private JsonObject payload;

    public Header getHeader() {
        return header;
    }

    public JsonObject getPayload() {
        return payload;
    }
}
