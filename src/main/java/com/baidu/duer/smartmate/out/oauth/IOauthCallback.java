package com.baidu.duer.smartmate.out.oauth;

public interface IOauthCallback {

    /**
     * 授权页面结束，url为最后跳转的地址
     */
    void onFinished(String url);

    void onError(int errorCode, String errorMessage);
}
