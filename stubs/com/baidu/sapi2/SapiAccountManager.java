// Stand-in for Baidu passport SAPI (com.baidu.sapi2), which is not rebuilt: opens a plain sign-in page (SapiLoginActivity).
package com.baidu.sapi2;

import android.app.Activity;
import android.content.Intent;

public class SapiAccountManager {
    private static final SapiAccountManager instance = new SapiAccountManager();
    private LoginCallback loginCallback;

    public static SapiAccountManager getInstance() {
        return instance;
    }

    public void init(SapiConfiguration configuration) {
    }

    /**
     * 打开登录页，结果经 callback 返回
     */
    public void login(Activity activity, LoginCallback callback) {
        loginCallback = callback;
        activity.startActivity(new Intent(activity, SapiLoginActivity.class));
    }

    /**
     * 登录页结束时取走回调，每次登录只回调一次
     */
    LoginCallback takeLoginCallback() {
        LoginCallback callback = loginCallback;
        loginCallback = null;
        return callback;
    }

    public interface LoginCallback {
        void onSuccess(String uid, String bduss);

        void onFailure(int errorCode, String errorMsg);

        void onCancel();
    }
}
