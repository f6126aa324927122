package com.baidu.duer.smartmate.out.oauth;

public interface ILoginCallback {

    void onCancel();

    void onError(int errorCode, String errorMessage);

    void onCompleted();
}
