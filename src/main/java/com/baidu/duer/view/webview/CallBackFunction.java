package com.baidu.duer.view.webview;

/**
 * JS 桥的应答：onCallBack(data) 把 data 作为调用的结果交回页面
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
