/*
 * Declares a static instance slot, a private lock object, and a WebViewInterface field that starts
 * as null.
 */
package com.baidu.duer.view.webview;

import com.baidu.duer.view.webview.inteface.WebViewInterface;

public class RobotFrameConfig {
    static RobotFrameConfig instance;
    private static final Object LOCK = new Object();
    private WebViewInterface webViewInterface = null;

}
