package com.baidu.duer.smartmate.out.oauth;

public interface IResponseWithParamCallback<T> {

    void onSuccess(T param);

    void onError(long statusCode, String errDescription);
}
