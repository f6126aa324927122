/*
 * Asks a device which namespaces it supports by sending a GetSupportedNamespaces request in the
 * dlp.protocol namespace.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.GetDeviceStatusPayLoad;
import com.baidu.duer.smartmate.proxy.bean.ProtocolMessage;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.google.gson.JsonObject;

public class ProtocolController extends BaseController<ProtocolMessage>  {
    /*
     * 协议相关接口
     * */
    public void getSupportedNamespaces(String deviceId, ISendMessageHandler cb) {
        Header reqHeader =
                createHeader("dlp.protocol", "GetSupportedNamespaces");
        // The body is a GetDeviceStatusPayLoad constructed with no fields set; the header's
        // operation name is what distinguishes this request.
        GetDeviceStatusPayLoad payload = new GetDeviceStatusPayLoad();
        JsonObject jsonPayload = toJsonObject(payload, GetDeviceStatusPayLoad.class);
            sendRequest(deviceId, reqHeader, jsonPayload, cb);
    }
}
