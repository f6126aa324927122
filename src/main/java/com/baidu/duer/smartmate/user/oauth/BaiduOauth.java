package com.baidu.duer.smartmate.user.oauth;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.smartmate.out.DuerConstant;
import com.baidu.duer.smartmate.out.OauthParam;
import com.baidu.duer.smartmate.out.oauth.IOauthCallback;
import com.baidu.duer.smartmate.user.Util;
import com.baidu.duer.smartmate.web.utils.WebUtils;

/**
 * 百度 OAuth 授权：WebView 打开 openapi 授权页，拦截 dueros://close 回调
 */
public class BaiduOauth {
    private static final String OAUTH_URL = "https://openapi.baidu.com/oauth/2.0/authorize";
    private static final String CLOSE_URL = "dueros://close";

    private Dialog dialog;

    public void startOauth(Activity activity, OauthParam oauthParam, final IOauthCallback callback) {
        Bundle params = new Bundle();
        params.putString("response_type", "code");
        params.putString("client_id", oauthParam.getClientId());
        params.putString("redirect_uri", oauthParam.getRedirectUri());
        params.putString("scope", oauthParam.getScope());
        params.putString("state", oauthParam.getState());
        params.putString("display", "mobile");
        // 授权页凭 BDUSS 识别登录用户
        WebUtils.syncLoginCookies(activity);

        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ConsoleLogger.printDebugInfo(BaiduOauth.class, "oauth url: " + url);
                if (url.startsWith(CLOSE_URL)) {
                    stopOauth();
                    if (callback != null) {
                        callback.onFinished(url);
                    }
                    return true;
                }
                Bundle values = Util.urlToBundle(url);
                if (values.containsKey("error")) {
                    stopOauth();
                    if (callback != null) {
                        callback.onError(DuerConstant.OAUTH_CODE_ERROR, values.getString("error_description", values.getString("error")));
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                stopOauth();
                if (callback != null) {
                    callback.onError(DuerConstant.WEBVIEW_CLIENT_ERROR, description);
                }
            }
        });
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(webView);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (callback != null) {
                    callback.onError(DuerConstant.OAUTH_CANCELLED, "oauth cancel");
                }
            }
        });
        dialog.show();
        webView.loadUrl(OAUTH_URL + "?" + Util.bundleToQuery(params));
    }

    public void stopOauth() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
