/*
 * Declares an empty class in the webview model package.
 */
package com.baidu.duer.view.webview.model;

public class WebViewPermission {
}
