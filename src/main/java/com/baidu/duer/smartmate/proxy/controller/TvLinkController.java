/*
 * Drives a device's TV link in the dlp.extensions.tv_link namespace and passes incoming status on
 * to listeners. The outgoing calls (status query, link, unlink) build a header and payload bean
 * and go through the inherited sendRequest. Incoming events enter through handleStatus, which
 * forwards only Status events to notifyObservers. That method walks the inherited observers
 * collection under the controller's lock and calls onStatus on each TvLinkObserver it holds.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.tvlink.StartLinkPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.tvlink.StartUnlinkPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.tvlink.TvLinkGetStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.tvlink.TvLinkStatusPayload;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;

/**
 * 功能描述：获取TV_LINK状态；发起连接、断开；接收状态消息并通知观察者；
 *
 * 发出
 * GetStatus 获取当前状态
 * StartLink 发起连接
 * StartUnlink 发起断开
 * 监听
 * Status 状态消息
 *
 */
public class TvLinkController extends BaseController<TvLinkStatusPayload> {
    /**
     * 获取TV_LINK状态
     */
    public void getStatus(String deviceId, ISendMessageHandler handler) {
        Header header = createHeader("dlp.extensions.tv_link", "GetStatus");
        TvLinkGetStatusPayload tvLinkGetStatusPayload = new TvLinkGetStatusPayload();
        sendRequest(deviceId,header,toJsonObject(tvLinkGetStatusPayload, TvLinkGetStatusPayload.class),handler);
    }

    /**
     * 收到Status消息时通知观察者
     */
    public void handleStatus(String event, TvLinkStatusPayload tvLinkStatusPayload) {
        // A null event throws NullPointerException, because switching on a String dereferences it;
        // any name other than Status is dropped silently.
        switch (event) {
            case "Status":
                notifyObservers(event, tvLinkStatusPayload);
                break;
            default:
                break;
        }
    }

    /**
     * 发送StartLink指令
     */
    public void startLink(String deviceId, long force, ISendMessageHandler handler) {
        Header header = createHeader("dlp.extensions.tv_link", "StartLink");
        StartLinkPayload startLinkPayload = new StartLinkPayload();
        // force is copied into the payload as given; it is a long, not a boolean flag.
        startLinkPayload.setForce(force);
        sendRequest(deviceId,header,toJsonObject(startLinkPayload,StartLinkPayload.class),handler);
    }

    /**
     * 发送StartUnlink指令
     */
    public void startUnlink(String deviceId,long force,ISendMessageHandler handler) {
        Header header = createHeader("dlp.extensions.tv_link","StartUnlink");
        StartUnlinkPayload startUnlinkPayload = new StartUnlinkPayload();
        startUnlinkPayload.setForce(force);
        sendRequest(deviceId,header,toJsonObject(startUnlinkPayload,StartUnlinkPayload.class),handler);
    }

    public void notifyObservers(String key, TvLinkStatusPayload tvLinkStatusPayload) {
        // Iteration runs under this controller's monitor, so it only excludes changes made by code
        // that also synchronizes on this instance.
        synchronized (this) {
            // Checks for both a missing and an empty observer collection, so with no observer
            // registered nothing is done.
            if (observers != null && !observers.isEmpty()) {
                for (DCSDataObserver observer : observers) {
                    // Entries that are not TvLinkObserver are skipped, so other DCSDataObserver
                    // kinds get no callback.
                    if (observer instanceof TvLinkObserver) {
                        ((TvLinkObserver) observer).onStatus(tvLinkStatusPayload);
                    }
                }
            }
        }
    }
}
