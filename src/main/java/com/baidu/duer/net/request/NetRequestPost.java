/*
 * Builds the POST call for NetRequest. The builder's ParamType chooses between a string body with
 * a media type and a form body with optional file parts. Both kinds carry the URL, tag, params,
 * headers and per-call timeouts.
 */
package com.baidu.duer.net.request;

import com.baidu.duer.net.builder.NetBuilder;
import com.baidu.duer.net.builder.NetPostBuilder;
import com.baidu.duer.net.config.ParamType;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

/**
 * @Desp Post网络请求
 */

public class NetRequestPost extends NetRequest {


    public NetRequestPost(NetBuilder builder) {
        super(builder);
    }

    @Override
    protected RequestCall getRequestBuilder() {
        PostFormBuilder postFile = null;
        // The builder must be a NetPostBuilder, or this cast throws ClassCastException.
        NetPostBuilder netPostBuilder = (NetPostBuilder) netBuilder;
        ParamType paramType = netBuilder.paramType();
        // Only ParamType.string takes this branch; form and null fall through to the form post.
        if(ParamType.string.equals(paramType)){
            return OkHttpUtils.postString().url(netPostBuilder.getUrl()).tag(netPostBuilder.getTag())
                    .params(netPostBuilder.getParams())
                    .headers(netPostBuilder.headers())
                    .content(netPostBuilder.content())
                    .mediaType(netPostBuilder.mediaType())
                    .build()
                    .connTimeOut(netBuilder.getConnecttimeout())
                    .readTimeOut(netBuilder.getReadtimeout())
                    .writeTimeOut(netBuilder.getWritetimeout());
        }else{
            postFile = OkHttpUtils.post();
            // Each existing path becomes a part named "mFile" with the file's own name. Missing
            // paths are skipped, so ["/a.jpg", "/gone.txt"] yields one part.
            if (netPostBuilder.getFilePathList() != null && netPostBuilder.getFilePathList().size() > 0) {
                for (String key : netPostBuilder.getFilePathList()) {
                    File file = new File(key);
                    if (file.exists()) {
                        postFile.addFile("mFile", file.getName(), file);
                    }
                }
            }
            return postFile.url(netPostBuilder.getUrl()).tag(netPostBuilder.getTag())
                    .params(netPostBuilder.getParams())
                    .headers(netPostBuilder.headers())
                    .build()
                    .connTimeOut(netBuilder.getConnecttimeout())
                    .readTimeOut(netBuilder.getReadtimeout())
                    .writeTimeOut(netBuilder.getWritetimeout());
        }
    }
}
