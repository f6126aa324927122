/*
 * Requests a device's player information with a GetRenderPlayerInfo operation in the dlp.screen
 * namespace, following the same path as RenderPlayListController with a different operation name.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.GetDeviceStatusPayLoad;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.google.gson.JsonObject;

public class RenderPlayerInfoController extends BaseController<RenderPlayerMessage> {
    /*
     * 声音渲染控制接口
     * */
    public void getRenderPlayerInfo(String deviceId, ISendMessageHandler cb) {
        Header reqHeader =
                createHeader("dlp.screen", "GetRenderPlayerInfo");
        // The body is a GetDeviceStatusPayLoad with no fields set; the header alone names the
        // request.
        GetDeviceStatusPayLoad payload = new GetDeviceStatusPayLoad();
        JsonObject jsonPayload = toJsonObject(payload, GetDeviceStatusPayLoad.class);
        sendRequest(deviceId, reqHeader, jsonPayload, cb);
    }

}
