/*
 * Declares an empty abstract class that RobotFrameConfig holds a reference to.
 */
package com.baidu.duer.view.webview.inteface;

public abstract class WebViewInterface {
}
