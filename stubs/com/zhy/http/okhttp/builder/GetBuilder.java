// Stand-in for okhttputils (com.zhy:okhttputils): the members its callers use, over okhttp3.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.OkHttpRequest;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return new RequestCall(new OkHttpRequest(requestBuilder().url(urlBuilder.build()).get().build(), cacheTag(null)));
    }
}
