/*
 * Gives page script a log method that writes each message to logcat at info level under the MYLOG
 * tag.
 */
package com.baidu.duer.view.webview;

import android.util.Log;
import android.webkit.JavascriptInterface;

public class LogJs {

    @JavascriptInterface
    public static String getInterface() {
        return "duer_js_interface";
    }

    @JavascriptInterface
    public void log(String msg) {
        Log.i("MYLOG", "log==" + msg);
    }
}
