package com.baidu.duer.net.builder;

import com.baidu.duer.net.config.NetConstant;
import com.baidu.duer.net.config.ParamType;
import com.baidu.duer.net.request.NetRequestGet;
import com.baidu.duer.net.request.RequestInter;
import com.baidu.duer.net.result.NetParser;

import java.util.Map;

/**
 * @Desp get请求的参数，子类的设置方法返回子类本身
 */

public class NetBuilder<T extends NetBuilder> {
    private String url;
    private String tag;
    private int requestCode;
    private NetParser parser;
    private boolean needCache;
    private boolean forceLoadAfterCache = false;
    private Map<String, String> params;
    private Map<String, String> headers;
    private long connecttimeout = NetConstant.CONNECT.TIME_CONNECT;
    private long readtimeout = NetConstant.CONNECT.TIME_READ;
    private long writetimeout = NetConstant.CONNECT.TIME_WRITE;
    protected ParamType paramType = ParamType.form;

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(String tag) {
        this.tag = tag;
        return (T) this;
    }

    public T requestCode(int requestCode) {
        this.requestCode = requestCode;
        return (T) this;
    }

    public T parser(NetParser parser) {
        this.parser = parser;
        return (T) this;
    }

    public T needCache(boolean needCache) {
        this.needCache = needCache;
        return (T) this;
    }

    public T params(Map<String, String> params) {
        this.params = params;
        return (T) this;
    }

    public T headers(Map<String, String> headers) {
        this.headers = headers;
        return (T) this;
    }

    public RequestInter build() {
        return new NetRequestGet(this);
    }

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public NetParser getParser() {
        return parser;
    }

    public boolean isNeedCache() {
        return needCache;
    }

    public boolean isForceLoadAfterCache() {
        return forceLoadAfterCache;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public long getConnecttimeout() {
        return connecttimeout;
    }

    public long getReadtimeout() {
        return readtimeout;
    }

    public long getWritetimeout() {
        return writetimeout;
    }

    public ParamType paramType() {
        return paramType;
    }
}
