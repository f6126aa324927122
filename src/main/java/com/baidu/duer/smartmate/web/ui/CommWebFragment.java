/*
 * Loads the URL from the host activity's intent extra "extra-url" instead of fragment arguments,
 * and shows page titles as the activity title.
 */
package com.baidu.duer.smartmate.web.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.duer.view.webview.BridgeWebView;

/**
 * Web fragment that loads the URL from the hosting activity's intent extras.
 */
public final class CommWebFragment extends WebViewFragment {

    @Override
    protected void onWebViewCreated(BridgeWebView webView) {
        Bundle arguments = getActivity().getIntent().getExtras();
        if (arguments != null) {
            String url = arguments.getString("extra-url");
            if (url != null) {
                loadUrl(url);
            }
        }

    }

    @Override
    public void onReceivedTitle(String title) {

        // Does not call the parent, so no callback gets the title; empty titles and other hosts
        // are ignored.
        if (!TextUtils.isEmpty(title) && getActivity() instanceof CommonWebActivity) {
            getActivity().setTitle(title);
        }
    }
}
