/*
 * Calls an optional statistics class only through reflection, so the app builds and runs without
 * it. enableDebug loads the class into a shared static field; logEvent and bindWebView read that
 * field and do nothing until it is set, or after clearStatService resets it. Exceptions from
 * reflection are swallowed.
 */
package com.baidu.duer.smartmate.statistic;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.duer.libcore.Config;

import java.lang.reflect.Method;
import java.util.Map;

public class StatisticHelper {
    private static Class statServiceClass;

    public static void enableDebug() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            // The class is cached before setDebugOn is looked up, so logging still works if that
            // lookup fails.
            statServiceClass = loader.loadClass("com.baidu.mobstat.StatService");
            Method onDebug = statServiceClass.getDeclaredMethod("setDebugOn", boolean.class);
            // The receiver is null because the target is static.
            onDebug.invoke(null, Config.isDebug());
        } catch (Exception e) {
            // ignore
        }
    }

    public static void clearStatService(){
        statServiceClass =null;
    }

    public static void logEvent(Context context, String eventId, String eventLabel, int acc, Map<String, String> kvs) {
        // The local copy keeps a concurrent clearStatService from nulling the class between the
        // check and the call.
        Class statService = statServiceClass;
        if (statService == null) {
            return;
        }
        try {
            // The method is looked up again on every call.
            Method onEvent = statService.getDeclaredMethod("onEvent", Context.class, String.class, String.class,
                int.class, Map.class);
            onEvent.invoke(null, context, eventId, eventLabel, acc, kvs);
        } catch (Exception e) {
            // ignore
        }
    }

    public static void bindWebView(Context context, WebView webView, WebViewClient webViewClient) {
        Class statService = statServiceClass;
        if (statService == null) {
            return;
        }
        try {
            Method bindWebView = statService.getDeclaredMethod("bindJSInterface", Context.class, WebView.class,
                WebViewClient.class);
            bindWebView.invoke(null, context, webView, webViewClient);
        } catch (Exception e) {
            // ignore
        }
    }
}
