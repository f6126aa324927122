/*
 * Declares an empty interface for the WebView script bridge.
 */
package com.baidu.duer.view.webview;

public interface WebViewJavascriptBridge {
}
