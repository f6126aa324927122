/*
 * Declares an empty controller class with no fields or methods.
 */
package com.baidu.duer.view.webview.controller;

public class BridgeWebViewController {

}
