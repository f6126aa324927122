/*
 * Pairs a device by device code and shows the code to the user on a web page. startPair stores the
 * activity, device and callback, registers this object as the authentication observer, and
 * connects. When the LAN connection comes up, onLocalConnected asks the controller for a
 * device-code pair. The reply arrives in onDeviceCodePairReturn, which opens DeviceCodeDialog with
 * the user code. The dialog watches page navigations for a success or failure marker and relays
 * the outcome, which is forwarded to the caller's callback before stopPair removes the observer.
 */
package com.baidu.pair;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.out.DuerConstant;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.bean.AuthenticationMessage;
import com.baidu.duer.smartmate.proxy.controller.AuthenticationObserver;

/**
 * 设备码 配网
 */

public class DeviceCodePair implements IDevicePair, IConnectionListener, AuthenticationObserver {

    /**
     * These three fields are set together only by startPair. onLocalConnected, onConnectionFailed
     * and onDeviceCodePairReturn dereference them, so those callbacks assume startPair has already
     * run with non-null arguments.
     */
    private Activity mActivity = null;

    private DuerDevice mDuerDevice = null;

    private IResponseCallback mCallback = null;

    /**
     * 开始配网
     */
    @Override
    public void startPair(Activity activity, DuerDevice duerDevice, IResponseCallback callback) {

        // Any null argument makes the call a silent no-op. No callback fires and nothing is
        // registered, so the caller gets no signal either way.
        if (activity == null || duerDevice == null || callback == null) {
            return;
        }

        mActivity = activity;
        mDuerDevice = duerDevice;
        mCallback = callback;

        // Registering before connect means the observer is already in place when the device-code
        // reply comes back after the connection.
        mDuerDevice.getControllerManager().registerAuthenticationObserver(this);

        mDuerDevice.connect(mActivity, this);
    }


    /**
     * 停止配网
     */
    @Override
    public void stopPair() {
        // Removes only the authentication observer. The connection listener given to connect and
        // the stored fields are left as they are.
        if (mDuerDevice != null) {
            mDuerDevice.getControllerManager().unregisterAuthenticationObserver(this);
        }
    }


    /**
     * SDK连接设备LAN成功
     */
    @Override
    public void onLocalConnected() {
        // Pairing is driven by the LAN connection event; onConnected is left empty here.
        mDuerDevice.getControllerManager().deviceCodePair();
    }


    /**
     * SDK连接设备LAN失败
     */
    @Override
    public void onConnectionFailed() {
        // The error code is the enum ordinal, so reordering DuerlinkError constants changes the
        // numbers the caller receives.
        mCallback.onError(DuerlinkError.DLP_CONNECT_FAIL.ordinal(), DuerlinkError.DLP_CONNECT_FAIL.toString());
        stopPair();
    }


    /**
     * SDK免密绑定状态返回
     *
     * @param payload
     *            回调具体参数
     * @see DeviceCodePairReturnPayload
     */
    @Override
    public void onDeviceCodePairReturn(final DeviceCodePairReturnPayload payload) {
        // Every error from the dialog is reported to the caller as OAUTH_FAIL. This includes a
        // back-key cancellation and a page failure, and the dialog's own status and message are
        // dropped.
        DeviceCodeDialog dialog = new DeviceCodeDialog(mActivity, payload.getUserCode(), new IResponseCallback() {
            @Override
            public void onSuccess() {
                mCallback.onSuccess();
                stopPair();
            }
            @Override
            public void onError(long status, String msg) {
                mCallback.onError(DuerlinkError.OAUTH_FAIL.ordinal(), DuerlinkError.OAUTH_FAIL.toString());
                stopPair();
            }
        });
        dialog.show();
    }


    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onDataChanaged(String event, AuthenticationMessage authenticationMessage) {
    }

    /**
     * A full-screen translucent dialog holding a WebView that opens the device-code page for
     * userCode. It reports the result once through responseCallback.
     */
    public static class DeviceCodeDialog extends Dialog {

        private String userCode;

        /**
         * The same match-parent parameters are used for the outer content frame, the WebView and
         * its container.
         */
        final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        private IResponseCallback responseCallback;

        public DeviceCodeDialog(Context context, String userCode, IResponseCallback responseCallback) {
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
            this.userCode = userCode;
            this.responseCallback = responseCallback;
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Pressing back reports the cancellation first, then falls through to the default
            // dialog key handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && responseCallback != null) {
                responseCallback.onError(DuerConstant.OAUTH_CANCELLED, "oauth cancel");
            }
            return super.onKeyDown(keyCode, event);
        }

        private FrameLayout mContent;
        private WebView mWebView;
        private ProgressDialog mSpinner;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            mSpinner = new ProgressDialog(getContext());
            mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mSpinner.setMessage("Loading...");
            // Window features must be requested before content is added, so this call comes ahead
            // of addContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            mContent = new FrameLayout(getContext());

            setUpWebView();
            addContentView(mContent, FILL);
        }

        /**
         * The template has a single %s. For a user code ABCD, the code query parameter becomes
         * ABCD; a null code would be formatted as the text null.
         */
        private String URL_DEVICE_CODE = "https://openapi.baidu.com/device?code=%s&display=mobile&redirect_uri=oob";

        private void setUpWebView() {
            RelativeLayout webViewContainer = new RelativeLayout(getContext());
            mWebView = new WebView(getContext());
            mWebView.setVerticalScrollBarEnabled(false);
            mWebView.setHorizontalScrollBarEnabled(false);
            mWebView.getSettings().setJavaScriptEnabled(true);
            // setMixedContentMode exists only from API 21 (Lollipop), so older devices skip this
            // setting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            mWebView.setWebViewClient(new MWebViewClient());
            mWebView.loadUrl(String.format(URL_DEVICE_CODE, userCode));
            mWebView.setLayoutParams(FILL);
            mWebView.getSettings().setSavePassword(false);
            webViewContainer.addView(mWebView);
            mContent.addView(webViewContainer, FILL);
        }

        /**
         * The result is decided by a substring match on the whole URL. A marker anywhere in it,
         * for example in a later query parameter, counts.
         */
        private class MWebViewClient extends WebViewClient {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("result=success")) {
                    if (responseCallback != null) {
                        responseCallback.onSuccess();
                    }
                    dismiss();
                    // Returning true tells the WebView the URL is handled, so the marker page is
                    // not loaded after the dialog closes.
                    return true;
                } else if (url.contains("result=failure")) {
                    if (responseCallback != null) {
                        responseCallback.onError(0, "oauth failure");
                    }
                    dismiss();
                    return true;
                }
                // Any other URL loads inside the WebView as usual.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }
}
