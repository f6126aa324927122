// Stand-in for okhttputils (com.zhy:okhttputils): the members its callers use, over okhttp3.
package com.zhy.http.okhttp.builder;

import com.google.gson.Gson;
import com.zhy.http.okhttp.request.OkHttpRequest;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");
    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    /** 没有 content 时，以参数的 json 作为请求体 */
    @Override
    public RequestCall build() {
        String body = content != null ? content : new Gson().toJson(params);
        MediaType type = mediaType != null ? mediaType : MEDIA_TYPE_PLAIN;
        return new RequestCall(new OkHttpRequest(requestBuilder().url(url).post(RequestBody.create(type, body)).build(),
                cacheTag(content)));
    }
}
