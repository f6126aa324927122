package com.baidu.duer.smartmate.out;

public interface IGetBaiduUserInfoCallback {

    void onSuccess(BaiduUserInfo baiduUserInfo);

    void onError(int errorCode, String errorMsg);
}
