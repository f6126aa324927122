package com.baidu.duer.smartmate.web.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.baidu.duer.smartmate.extension.OrviboJsInterface;
import com.baidu.duer.smartmate.extension.ui.BroadlinkWebFragment;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.web.utils.WebUtils;
import com.baidu.duer.view.webview.BridgeWebView;
import com.baidu.duer.view.webview.CallBackFunction;
import com.baidu.duer.view.webview.JsFunctionManager;
import com.baidu.duer.view.webview.LogJs;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 承载 BridgeWebView 的页面：带上登录账号的 cookie 加载页面，页面事件交给 *Lis 等回调，
 * 页面经 JS 桥调用的处理器交给 jsHandler（js_call_na.json 中的调用默认注册），加载失败时显示错误页；
 * 页面还可经 window.orvibo 连接欧瑞博设备
 */
public abstract class WebBaseFragment extends Fragment {
    public static final String ERROR_PAGE = "file:///android_asset/web/error.html";

    protected boolean disableDefaultErrorPage;
    protected boolean disableDefaultOpenWebView;
    protected DuerDevice duerDevice;
    private BridgeWebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getString("extra-device-id") != null) {
            duerDevice = DuerSDK.getDuerDevice(arguments.getString("extra-device-id"),
                    arguments.getString("extra-client-id"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new BridgeWebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new LogJs(), LogJs.getInterface());
        webView.addJavascriptInterface(new OrviboJsInterface(getActivity(), webView), "orvibo");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (webView.handleBridgeUrl(url)) {
                    return true;
                }
                switch (shouldOverrideUrlLoadingLis(view, url)) {
                    case STATUS_TRUE:
                        return true;
                    case STATUS_FALSE:
                        return false;
                    default:
                        return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                onPageStartedLis(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                onPageFinishedLis(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                WebBaseFragment.this.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                WebBaseFragment.this.onReceivedTitle(title);
            }
        });
        JSONArray actions = JsFunctionManager.getInstance().loadActions(getActivity());
        for (int i = 0; actions != null && i < actions.length(); i++) {
            registerHandler(actions.optString(i));
        }
        WebUtils.syncLoginCookies(getActivity());
        onWebViewCreated(webView);
        return webView;
    }

    protected abstract void onWebViewCreated(BridgeWebView webView);

    public BridgeWebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        if (webView != null && isUrlLegal(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * 页面可调用的处理器，调用交给 jsHandler
     */
    public void registerHandler(String handlerName) {
        webView.registerHandler(handlerName, new BridgeWebView.Handler() {
            @Override
            public void handle(String name, String data, CallBackFunction function) {
                jsHandler(name, data, function);
            }
        });
    }

    /**
     * 页面调用了已注册的处理器；openWebView {"url"} 在新页面打开地址
     */
    protected void jsHandler(String handlerName, String data, CallBackFunction function) {
        if ("openWebView".equals(handlerName)) {
            String url = null;
            try {
                url = new JSONObject(data).optString("url", null);
            } catch (Exception ignored) {
                // 不是 JSON
            }
            if (isUrlLegal(url)) {
                openWebView(url);
                function.onCallBack("{\"status\":0}");
            } else {
                function.onCallBack("{\"status\":-1}");
            }
        }
    }

    protected boolean isUrlLegal(String url) {
        return !TextUtils.isEmpty(url);
    }

    /**
     * 在 CommonWebActivity 中打开地址，博联的页面由 BroadlinkWebFragment 承载
     */
    protected void openWebView(String url) {
        if (!disableDefaultOpenWebView && getActivity() != null) {
            Intent intent = new Intent(getActivity(), CommonWebActivity.class).putExtra("extra-url", url);
            String host = Uri.parse(url).getHost();
            if (host != null && (host.equals("ibroadlink.com") || host.endsWith(".ibroadlink.com"))) {
                intent.putExtra("intent-fragment-type", BroadlinkWebFragment.class.getName());
            }
            startActivity(intent);
        }
    }

    public void onReceivedTitle(String title) {
    }

    public void onPageStartedLis(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinishedLis(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (!disableDefaultErrorPage && !BridgeWebView.isBridgeUrl(failingUrl)) {
            loadUrl(ERROR_PAGE);
        }
    }

    public BridgeWebView.LoadingWebStatus shouldOverrideUrlLoadingLis(WebView view, String url) {
        return BridgeWebView.LoadingWebStatus.STATUS_UNKNOWN;
    }
}
