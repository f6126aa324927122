/*
 * Shows the linking help page: inflates the layout, records this fragment's simple class name in
 * WiFiItem.item's status, and loads the bundled help HTML from the app assets into a WebView.
 */
package com.renmelio.activity.link;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import baidu.com.matedemo.R;

import com.baidu.base.BaseFragment;

public class FragLinkHelp extends BaseFragment {
    private WebView webView;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_link_help, parent, false);
    }

    @Override
    public void onContentViewCreated(View cView) {
        webView = (WebView) cView.findViewById(R.id.info);
        WiFiItem.item.addStatus(this.getClass().getSimpleName());
        webView.loadUrl("file:///android_asset/help.html");
    }
}
