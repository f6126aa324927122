/*
 * Keeps a list of change listeners that starts empty when the model is created.
 */
package com.baidu.duer.view.webview.model;

import java.util.LinkedList;
import java.util.List;

public class BridgeWebViewModel {
    private List<BridgeWebViewModelChangeListener> listeners = new LinkedList();

}
