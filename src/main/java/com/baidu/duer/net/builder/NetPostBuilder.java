package com.baidu.duer.net.builder;

import com.baidu.duer.net.config.ParamType;
import com.baidu.duer.net.request.NetRequestPost;
import com.baidu.duer.net.request.RequestInter;

import java.util.List;

import okhttp3.MediaType;

/**
 * @Desp post请求的参数
 */

public class NetPostBuilder extends NetBuilder<NetPostBuilder> {
    private String content;
    private MediaType mediaType;
    private List<String> filePathList;

    public NetPostBuilder content(String content) {
        this.content = content;
        return this;
    }

    public NetPostBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public NetPostBuilder paramType(ParamType paramType) {
        this.paramType = paramType;
        return this;
    }

    @Override
    public RequestInter build() {
        return new NetRequestPost(this);
    }

    public String content() {
        return content;
    }

    public MediaType mediaType() {
        return mediaType;
    }

    public List<String> getFilePathList() {
        return filePathList;
    }
}
