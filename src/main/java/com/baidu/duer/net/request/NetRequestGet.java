/*
 * Builds the GET call for NetRequest from the builder's URL, tag, params and headers, then applies
 * the builder's per-call connect, read and write timeouts over the client defaults.
 */
package com.baidu.duer.net.request;

import com.baidu.duer.net.builder.NetBuilder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

/**
 * @Desp get网络请求
 */

public class NetRequestGet extends NetRequest {


    public NetRequestGet(NetBuilder builder) {
        super(builder);
    }

    @Override
    protected RequestCall getRequestBuilder() {
        return OkHttpUtils.get().url(netBuilder.getUrl()).tag(netBuilder.getTag())
                .params(netBuilder.getParams())
                .headers(netBuilder.headers())
                .build()
                .connTimeOut(netBuilder.getConnecttimeout())
                .readTimeOut(netBuilder.getReadtimeout())
                .writeTimeOut(netBuilder.getWritetimeout());
    }
}
