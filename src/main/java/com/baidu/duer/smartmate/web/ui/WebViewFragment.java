/*
 * Hosts a bridge web view whose start URL comes from fragment arguments built by newInstance, and
 * relays page events to an optional IWebViewCallback after the base class handles them. Navigation
 * helpers delegate to the web view, and before it exists they do nothing or return false. reload
 * replays the stored start URL, not the current page.
 */
package com.baidu.duer.smartmate.web.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.smartmate.extension.IWebViewCallback;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.view.webview.BridgeWebView;

/**
 * WebView Fragment
 */
public class WebViewFragment extends WebBaseFragment {
    /**
     * Start URL read from arguments in onWebViewCreated; it is null until then, so a reload before
     * creation passes null to loadUrl.
     */
    private String url;
    private IWebViewCallback callback = null;

    public static WebViewFragment newInstance(String url) {
        return newInstance(url, null);
    }

    /**
     * Stores the URL under "extra-url", the key onWebViewCreated reads; client and device ids are
     * added only for a non-null device.
     */
    public static WebViewFragment newInstance(String url, DuerDevice duerDevice) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("extra-url", url);
        if (duerDevice != null) {
            args.putString("extra-client-id", duerDevice.getClientId());
            args.putString("extra-device-id", duerDevice.getDeviceId());
        }
        ConsoleLogger.printInfo(WebViewFragment.class, "newInstance " + args.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onWebViewCreated(BridgeWebView webView) {
        Bundle arguments = getArguments();
        // A fragment made without newInstance has no arguments and loads nothing.
        if (arguments == null) {
            return;
        }
        this.url = arguments.getString("extra-url");
        loadUrl(url);
    }

    public void disableDefaultErrorPage(boolean disable) {
        this.disableDefaultErrorPage = disable;
    }

    public void disableDefaultOpenWebView(boolean disable) {
        this.disableDefaultOpenWebView = disable;

    }

    public void setCallback(IWebViewCallback callback) {
        this.callback = callback;
    }

    public boolean canGoBack() {
        if (getWebView() == null) {
            return false;
        }
        return getWebView().canGoBack();
    }

    public void goBack() {
        if (getWebView() == null) {
            return;
        }
        getWebView().goBack();
    }

    public boolean canGoForward() {
        if (getWebView() == null) {
            return false;
        }
        return getWebView().canGoForward();
    }

    public void goForward() {
        if (getWebView() == null) {
            return;
        }
        getWebView().goForward();
    }

    /**
     * Loads the start URL from arguments again, not whatever page the user navigated to since.
     */
    public void reload() {
        loadUrl(url);
    }

    @Override
    public void onReceivedTitle(String title) {
        // The callback is optional; without it titles are dropped.
        if (callback != null) {
            callback.onReceivedTitle(title);
        }
    }

    @Override
    public void onPageStartedLis(WebView view, String url, Bitmap favicon) {
        super.onPageStartedLis(view, url, favicon);
        if (callback != null) {
            callback.onPageStarted(url, favicon);
        }
    }

    @Override
    public void onPageFinishedLis(WebView view, String url) {
        super.onPageFinishedLis(view, url);
        if (callback != null) {
            callback.onPageFinished(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Errors whose URL contains "__bridge_loaded__" are not passed to the callback; the base
        // class has already handled them.
        if (!TextUtils.isEmpty(failingUrl) && failingUrl.contains("__bridge_loaded__")) {
            return;
        }
        if (callback != null) {
            callback.onReceivedError(description, failingUrl, errorCode);
        }
    }

    @Override
    protected void openWebView(String url) {
        // The callback is notified only after the base implementation returns.
        super.openWebView(url);
        if (callback != null) {
            callback.onOpenWebView(url);
        }
    }
}
