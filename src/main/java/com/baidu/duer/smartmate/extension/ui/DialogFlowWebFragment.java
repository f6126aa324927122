/*
 * Loads a dialog-flow web page authorized for one device by appending an OAuth bearer token and
 * the device identity to a base URL. newInstance stores the URL (and device ids) in the arguments.
 * onWebViewCreated picks the token source: when logged in it refreshes a token asynchronously
 * through HomeApi; otherwise, when the web layer is ready, it uses the stored token; otherwise it
 * only warns. Both paths end in loadTokenUrl. onDestroy cancels any pending token request.
 */
package com.baidu.duer.smartmate.extension.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.libcore.util.ToastUtil;
import com.baidu.duer.net.result.NetResultCallBack;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.home.data.HomeApi;
import com.baidu.duer.smartmate.out.BaiduOauthToken;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.web.ui.WebViewFragment;
import com.baidu.duer.smartmate.web.utils.WebUtils;
import com.baidu.duer.view.webview.BridgeWebView;

public class DialogFlowWebFragment extends WebViewFragment {

    HomeApi mHomeApi;
    String mUrl;

    /**
     * A null device is allowed; only the URL is stored then.
     */
    public static WebViewFragment newInstance(String url,
            DuerDevice device) {
        WebViewFragment fragment = new DialogFlowWebFragment();

        Bundle bundle = new Bundle();
        bundle.putString("extra-url", url);
        if(device != null) {
            bundle.putString("extra-client-id", device.getClientId());
            bundle.putString("extra-device-id", device.getDeviceId());
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onWebViewCreated(BridgeWebView bridgeWebView) {

        Bundle bundle = getArguments();

        // mUrl is set before any token path runs because loadTokenUrl builds on it; if the device
        // check returns early, the URL is stored but never loaded.
        mUrl = bundle.getString("extra-url");

        if (duerDevice == null) {
            ToastUtil.toastWarnning(getActivity(), "please set duerdevice");
            return;
        }

        // Ids come from the inherited duerDevice field, not from the ids saved in the arguments.
        String clientId = duerDevice.getClientId();
        String deviceId = duerDevice.getDeviceId();

        if (DuerApp.getInstance().isLoggedIn()) {
            obtainAccessTokenByRefreshToken(clientId, deviceId);
        } else if (DuerApp.getInstance().isWebReady()) {
            String accessToken = WebUtils.getAccessToken();
            loadTokenUrl(accessToken, clientId, deviceId);
        } else {
            ToastUtil.toastWarnning(getActivity(), "please login or set accessToken");
        }
    }

    @Override
    public BridgeWebView.LoadingWebStatus shouldOverrideUrlLoadingLis(WebView webView, String url) {
        // Returns the same status for every URL, with no per-URL filtering.
        return BridgeWebView.LoadingWebStatus.STATUS_TRUE;
    }

    public void obtainAccessTokenByRefreshToken(final String clientId, final String deviceId) {
        // Missing ids end the call silently, with no warning and no load.
        if (clientId == null) {
            return;
        }
        if (deviceId == null) {
            return;
        }
        // Created lazily and reused, so onDestroy can cancel what this instance started.
        if (mHomeApi == null) {
            mHomeApi = new HomeApi();
        }
        mHomeApi.refreshOauthToken(getActivity(), clientId, deviceId, new NetResultCallBack() {
            @Override
            public void doSuccess(int requestCode, boolean fromCache, Object data) {
                // The success payload is cast to BaiduOauthToken; a null token is skipped, so no
                // page loads.
                onTokenReceived(requestCode, fromCache, (BaiduOauthToken) data);
            }

            public void onTokenReceived(int requestCode, boolean fromCache, BaiduOauthToken result) {
                if (result != null) {
                    loadTokenUrl(result.getAccessToken(), clientId, deviceId);
                }
            }

            @Override
            public void doError(int requestCode, int errorCode, String description) {
                // Failures are only logged; the user sees no message and no page loads.
                ConsoleLogger.printInfo(DialogFlowWebFragment.class,"obtainAccessTokenByRefreshToken:::" + description);
            }

            @Override
            public void doAfter(int requestCode) {

            }
        });
    }

    private void loadTokenUrl(final String access_token, final String clientId, final String deviceId) {

        StringBuilder sb = new StringBuilder(mUrl)
                .append("?token=Bearer ")
                .append(access_token)
                .append("&device_id=")
                .append(clientId.toLowerCase()).append("|").append(deviceId.toLowerCase());

        loadUrl(sb.toString());

    }

    @Override
    public void onDestroy() {
        if (mHomeApi != null) {
            // The pending request is cancelled before the reference is cleared, so its callback
            // cannot load a URL into a fragment being destroyed.
            mHomeApi.cancelTask(getActivity());
        }
        mHomeApi = null;
        super.onDestroy();
    }
}
