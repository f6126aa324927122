/*
 * Declares an empty listener interface that BridgeWebViewModel stores in its list.
 */
package com.baidu.duer.view.webview.model;

public interface BridgeWebViewModelChangeListener {

}
