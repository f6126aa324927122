/*
 * Holds one handler call: its name, a callback id, JSON and plain payloads, an integer type and a
 * callback. Every field is set through a setter, and this class reads none of them back.
 */
package com.baidu.duer.view.webview;

import org.json.JSONObject;

public class WebHandlerData {

    private String handlerName;
    private String callbackId;
    private JSONObject jsonData;
    private Object data;
    /**
     * Stays 0 until setType is called.
     */
    private int type;
    private CallBackFunction callback;

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setCallback(CallBackFunction callback) {
        this.callback = callback;
    }

    public void setJsonData(JSONObject data) {
        this.jsonData = data;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }
}
