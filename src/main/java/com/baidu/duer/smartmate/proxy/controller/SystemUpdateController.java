/*
 * Issues the two dlp.system_update commands, a status query and an update trigger. Each is a
 * header plus an empty payload bean, serialized with toJsonObject and sent through the inherited
 * sendRequest. The calls are independent, and nothing here requires getStatus to run before
 * update.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.systemupdate.SystemUpdateGetStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.systemupdate.SystemUpdateStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.systemupdate.UpdatePayload;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;

/**
 * 功能描述：获取系统升级状态；执行系统升级；
 *
 * 发出
 * GetStatus 获取升级状态
 * Update 执行升级
 *
 */
public class SystemUpdateController extends BaseController<SystemUpdateStatusPayload> {
    /**
     * 获取客户端的系统升级状态
     */
    public void getStatus(String deviceId, ISendMessageHandler handler) {
        Header header = createHeader("dlp.system_update", "GetStatus");
        SystemUpdateGetStatusPayload payload = new SystemUpdateGetStatusPayload();
        sendRequest(deviceId, header, toJsonObject(payload, SystemUpdateGetStatusPayload.class), handler);
    }

    /**
     * 更新客户端的系统
     */
    public void update(String deviceId, ISendMessageHandler handler) {
        final Header header = createHeader("dlp.system_update", "Update");
        // UpdatePayload is sent with no fields set, so this request carries no options.
        UpdatePayload payload = new UpdatePayload();
        sendRequest(deviceId, header, toJsonObject(payload, UpdatePayload.class), handler);
    }
}
