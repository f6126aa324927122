// Stand-in for okhttputils (com.zhy:okhttputils): the members its callers use, over okhttp3.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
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

    public abstract RequestCall build();

    /** url、tag 与 headers 写入请求 */
    protected Request.Builder requestBuilder() {
        Request.Builder builder = new Request.Builder().tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        return builder;
    }

    /** 缓存标记：url + 排序后的参数 + 内容 */
    protected String cacheTag(String content) {
        StringBuilder sb = new StringBuilder(url);
        if (params != null) {
            sb.append(new TreeMap<String, String>(params));
        }
        return content == null ? sb.toString() : sb.append(content).toString();
    }
}
