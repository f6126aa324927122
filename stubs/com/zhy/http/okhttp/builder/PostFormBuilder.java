// Stand-in for okhttputils (com.zhy:okhttputils): the members its callers use, over okhttp3.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.OkHttpRequest;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private final List<String[]> fileNames = new ArrayList<String[]>();
    private final List<File> files = new ArrayList<File>();

    public PostFormBuilder addFile(String name, String filename, File file) {
        fileNames.add(new String[]{name, filename});
        files.add(file);
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    form.add(e.getKey(), e.getValue());
                }
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    multipart.addFormDataPart(e.getKey(), e.getValue());
                }
            }
            for (int i = 0; i < files.size(); i++) {
                multipart.addFormDataPart(fileNames.get(i)[0], fileNames.get(i)[1],
                        RequestBody.create(MediaType.parse("application/octet-stream"), files.get(i)));
            }
            body = multipart.build();
        }
        return new RequestCall(new OkHttpRequest(requestBuilder().url(url).post(body).build(), cacheTag(null)));
    }
}
