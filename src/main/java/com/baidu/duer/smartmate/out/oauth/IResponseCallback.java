package com.baidu.duer.smartmate.out.oauth;

public interface IResponseCallback {

    void onSuccess();

    void onError(long statusCode, String errDescription);
}
