package com.baidu.duer.smartmate.out.oauth;

public interface LogoutAccountCallback {

    void onComplete();
}
