package com.baidu.duer.smartmate.extension;

import android.graphics.Bitmap;

public interface IWebViewCallback {
    /**
     * 页面开始加载
     *
     * @param url
     * @param favicon
     */
    void onPageStarted(String url, Bitmap favicon);

    /**
     * 页面加载结束
     *
     * @param url
     */
    void onPageFinished(String url);

    /**
     * 接收到错误
     *
     * @param description
     * @param failingUrl
     * @param errorCode
     */
    void onReceivedError(String description, String failingUrl, int errorCode);

    /**
     * 接收到标题
     *
     * @param title
     */
    void onReceivedTitle(String title);

    /** 打开新页面
     *
     * @param url
     */
    void onOpenWebView(String url);
}
