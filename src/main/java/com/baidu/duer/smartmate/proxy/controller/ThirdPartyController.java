/*
 * Forwards caller-built JSON unchanged to a device under the dlp.thirdparty namespace through the
 * inherited sendToDevice; no header or payload bean is built here.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;

/**
 * 功能描述：发送第三方自定义指令（透传）；
 */
public class ThirdPartyController extends BaseController {

    /**
     * 向设备发送第三方自定义的透传指令
     */
    public void sendThirdPartyMessage(String deviceId, String jsonData, ISendMessageHandler handler) {
        super.sendToDevice(deviceId, "dlp.thirdparty",jsonData, handler);

    }
}
