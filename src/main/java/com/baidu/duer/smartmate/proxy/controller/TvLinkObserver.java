/*
 * Observer interface that receives TV link status payloads through onStatus.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.tvlink.TvLinkStatusPayload;

/**
 * TV_LINK事件监听器
 *
 */
public interface TvLinkObserver extends DCSDataObserver<TvLinkStatusPayload> {
    void onStatus(TvLinkStatusPayload tvLinkStatusPayload);
}
