// Stand-in for okhttputils (com.zhy:okhttputils): the members its callers use, over okhttp3.
package com.zhy.http.okhttp.request;

import okhttp3.Request;

public class OkHttpRequest {
    private final Request request;
    private final String cacheTag;

    public OkHttpRequest(Request request, String cacheTag) {
        this.request = request;
        this.cacheTag = cacheTag;
    }

    public Request generateRequest() {
        return request;
    }

    public String getCacheTag() {
        return cacheTag;
    }

    @Override
    public String toString() {
        return request.toString();
    }
}
