/*
 * Sends a SetBot request in the dlp.debug namespace to one device, serializing the caller-supplied
 * bot payload and reporting through the supplied callback.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.debug.BotIdPayload;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.google.gson.JsonObject;

public class DebugController extends BaseController {
    /*
     * 调试相关接口
     * */
    public void setBot(String deviceId, BotIdPayload payload, ISendMessageHandler cb) {
        Header reqHeader =
            createHeader("dlp.debug", "SetBot");
        // The payload is serialized as passed in; no fields are set here.
        JsonObject jsonPayload = toJsonObject(payload, BotIdPayload.class);
        sendRequest(deviceId, reqHeader, jsonPayload, cb);
    }
}
