/*
 * Requests a device's rendered audio list with a GetRenderAudioList operation in the dlp.screen
 * namespace, reporting through the caller's callback.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.GetDeviceStatusPayLoad;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayListMessage;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.google.gson.JsonObject;

public class RenderPlayListController extends BaseController<RenderPlayListMessage> {
    public void getRenderAudioList(String deviceId, ISendMessageHandler cb) {
        Header reqHeader =
                createHeader("dlp.screen", "GetRenderAudioList");
        // Reuses GetDeviceStatusPayLoad, built with no fields set, as the request body.
        GetDeviceStatusPayLoad payload = new GetDeviceStatusPayLoad();
        JsonObject jsonPayload = toJsonObject(payload, GetDeviceStatusPayLoad.class);
            sendRequest(deviceId, reqHeader, jsonPayload, cb);
    }
}
