/*
 * Bridges page JavaScript to HomateApHelper. The page calls homemateConnect, homemateSend or
 * homemateClose, and each forwards to the helper with a listener. Each listener result is posted
 * to the main looper and handed back to the page by loading a javascript: URL. That URL calls the
 * page's global homemateOnConnect, homemateOnMessage, homemateOnClose or homemateOnError. All
 * three bridge methods share the helper, WebView and main-thread handler set up in the
 * constructor.
 */
package com.baidu.duer.smartmate.extension;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import homateap.orvibo.com.config.HomateApHelper;

public class OrviboJsInterface {

    /**
     * Obtained through HomateApHelper.getInstance, so every bridge built with the same context
     * setup talks to the same helper.
     */
    private HomateApHelper helper;
    private WebView webView;
    /**
     * Bound to the main looper so that each loadUrl call on the WebView runs on the UI thread,
     * whatever thread the helper's callbacks arrive on.
     */
    private Handler mainHandler;


    public OrviboJsInterface(Context context, WebView webView) {
        helper = HomateApHelper.getInstance(context);
        this.webView = webView;
        // initSdk runs in the constructor, so the helper is initialised before any page call can
        // reach it.
        helper.initSdk(true);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The JavascriptInterface annotation is what makes this method callable from page script on
     * API 17 and later; such calls arrive off the main thread.
     */
    @JavascriptInterface
    public void homemateConnect() {
        Log.i("orviboTest", "orviboTest:homemateConnect");
        if (helper != null && webView != null) {
            helper.homemateConnect(new HomateApHelper.IHomemateConnectCallBackListener() {
                @Override
                public void homemateOnConnect() {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (webView != null) {
                                Log.i("orviboTest", "orviboTest:homemateOnConnect");
                                // Calls the page's global homemateOnConnect with no arguments to
                                // signal that the connection succeeded.
                                webView.loadUrl("javascript:homemateOnConnect()");
                            }
                        }
                    });
                    // This log runs right after posting, so it can appear before the page callback
                    // has executed.
                    Log.d("Orvibo", "手机连接设备热点建立tcp成功");
                }

                @Override
                public void homemateOnError(int errCode) {
                    reportError(errCode);
                }
            });
        }
    }

    @JavascriptInterface
    public void homemateSend(String data) {
        Log.i("orviboTest", "orviboTest:homemateSend：data:" + data);
        if (helper != null && webView != null) {
            helper.homemateSend(data, new HomateApHelper.IHomemateSendCallBackListener() {
                @Override
                public void homemateOnMessage(final String receiveData) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (webView != null) {
                                Log.i("orviboTest", "orviboTest:homemateOnMessage：receiveData:" + receiveData);
                                // JSONObject.quote wraps the data in double quotes and escapes
                                // quotes, backslashes and control characters, so it forms a valid
                                // JS string literal; for example, a"b becomes "a\"b".
                                webView.loadUrl("javascript:homemateOnMessage(" + JSONObject.quote(receiveData) + ")");
                            }
                        }
                    });
                    Log.d("Orvibo", "receive data:" + receiveData);
                }

                @Override
                public void homemateOnError(int errCode) {
                    reportError(errCode);
                    Log.d("Orvibo", "send fail");
                }
            });

        }
    }

    @JavascriptInterface
    public void homemateClose() {
        Log.i("orviboTest", "orviboTest:homemateClose");
        if (helper != null && webView != null) {
            helper.homemateClose(new HomateApHelper.IHomemateOnCloseCallBackListener() {
                @Override
                public void homemateOnClose() {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (webView != null) {
                                Log.i("orviboTest", "orviboTest:homemateOnClose");
                                webView.loadUrl("javascript:homemateOnClose()");
                            }
                        }
                    });
                    Log.d("Orvibo", "手机连接设备热点tcp关闭");
                }

                @Override
                public void homemateOnError(int errCode) {
                    reportError(errCode);
                }
            });
        }
    }

    /**
     * Shared by all three error listeners. The code is passed as a quoted string, so errCode 5
     * loads javascript:homemateOnError('5'). With no WebView, the error is dropped.
     */
    private void reportError(final int errCode) {
        if (webView == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("orviboTest", "orviboTest:homemateError: errorCode" + errCode);
                webView.loadUrl("javascript:homemateOnError('" + errCode + "')");
            }
        });
    }


}
