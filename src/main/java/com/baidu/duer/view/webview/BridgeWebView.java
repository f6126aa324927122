package com.baidu.duer.view.webview;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带 JS 桥（WebViewJavascriptBridge 协议）的 WebView：页面加载 https://__bridge_loaded__ 时注入桥的脚本，
 * 页面调用处理器时加载 https://__wvjb_queue_message__，本地取回消息队列，交给注册的处理器，再把应答发回页面
 */
public class BridgeWebView extends NestedWebView implements WebViewJavascriptBridge {
    private static final String TAG = "BridgeWebView";
    private static final String BRIDGE_LOADED = "__bridge_loaded__";
    private static final String QUEUE_HAS_MESSAGE = "__wvjb_queue_message__";

    private Map<String, Handler> handlers = new HashMap<>();

    /**
     * shouldOverrideUrlLoading 的结果：STATUS_TRUE 拦截，STATUS_FALSE 由 WebView 加载，STATUS_UNKNOWN 按默认处理
     */
    public enum LoadingWebStatus {
        STATUS_TRUE,
        STATUS_FALSE,
        STATUS_UNKNOWN
    }

    /**
     * 页面调用的处理器
     */
    public interface Handler {
        void handle(String handlerName, String data, CallBackFunction function);
    }

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerHandler(String handlerName, Handler handler) {
        handlers.put(handlerName, handler);
    }

    public static boolean isBridgeUrl(String url) {
        return url != null && (url.contains(BRIDGE_LOADED) || url.contains(QUEUE_HAS_MESSAGE));
    }

    /**
     * 桥的地址由这里处理并返回 true，其他地址返回 false
     */
    public boolean handleBridgeUrl(String url) {
        if (url == null) {
            return false;
        }
        if (url.contains(BRIDGE_LOADED)) {
            try {
                evaluateJavascript(JsFunctionManager.getInstance().readAsset(getContext(),
                        "web/WebViewJavascriptBridge.js"), null);
            } catch (Exception e) {
                Log.e(TAG, "inject bridge", e);
            }
            return true;
        }
        if (url.contains(QUEUE_HAS_MESSAGE)) {
            evaluateJavascript("WebViewJavascriptBridge._fetchQueue();", value -> handleMessages(value));
            return true;
        }
        return false;
    }

    /**
     * _fetchQueue 返回的 JSON 字符串（evaluateJavascript 给出的是它的 JSON 字面量）
     */
    private void handleMessages(String value) {
        List<Message> messages;
        try {
            Object queue = new JSONTokener(value).nextValue();
            if (queue instanceof String) {
                queue = new JSONTokener((String) queue).nextValue();
            }
            messages = Message.parseMessages(queue);
        } catch (Exception e) {
            Log.e(TAG, "bad message queue: " + value, e);
            return;
        }
        for (Message message : messages) {
            final String callbackId = message.getCallbackId();
            CallBackFunction function = data -> {
                if (callbackId != null) {
                    Message response = new Message();
                    response.setResponseId(callbackId);
                    response.setResponseData(data);
                    send(response);
                }
            };
            Handler handler = handlers.get(message.getHandlerName());
            if (handler == null) {
                Log.e(TAG, "WVJBNoHandlerException, no handler for message from JS: " + message.getHandlerName());
                function.onCallBack("{\"status\":-1,\"msg\":\"no handler: " + message.getHandlerName() + "\"}");
                continue;
            }
            Object data = message.getData();
            handler.handle(message.getHandlerName(), data == null || data == JSONObject.NULL ? null : data.toString(),
                    function);
        }
    }

    private void send(Message message) {
        final String js = "WebViewJavascriptBridge._handleMessageFromObjC(" + JSONObject.quote(message.toJsonString())
                + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(js, null);
        } else {
            post(() -> evaluateJavascript(js, null));
        }
    }
}
