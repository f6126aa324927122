/*
 * Hosts one web fragment under a custom title bar. onCreate picks the fragment class from the
 * launching intent, passes it the intent extras, and swaps it into the content container. The
 * fragment reports page titles back through a callback, and the title bar shows them. Back
 * presses, from the system or from the title bar's left controls, first walk the fragment's web
 * history and close the screen only once no earlier page remains. The close text ends the screen
 * at once.
 */
package com.baidu.duer.smartmate.web.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.duer.sdk.R;
import com.baidu.duer.smartmate.extension.IWebViewCallback;
import com.baidu.duer.smartmate.extension.ui.BroadlinkWebFragment;

/**
 * 一个能够公用的webview页面
 * CommonWebActivity
 */
public final class CommonWebActivity extends FragmentActivity {

    ViewHolder viewHolder = null;
    WebViewFragment webViewFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the ViewHolder is built, because its lookups would
        // otherwise return null and its setVisibility calls would throw.
        setContentView(R.layout.du_layout_comm_web);

        viewHolder = new ViewHolder(this);
        // A missing extra, or any value other than the BroadlinkWebFragment class name, gives a
        // plain WebViewFragment.
        webViewFragment = createFragment(getIntent().getStringExtra("intent-fragment-type"));
        webViewFragment.setArguments(getIntent().getExtras());
        webViewFragment.setCallback(new IWebViewCallback() {

            @Override
            public void onReceivedTitle(String title) {
                // Only the title event is acted on; this resolves to the String overload below, so
                // the text lands in the custom title bar, not the window title.
                setTitle(title);
            }

            @Override
            public void onOpenWebView(String url) {
            }

            @Override
            public void onPageStarted(String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(String url) {

            }

            @Override
            public void onReceivedError(String description, String failingUrl, int errorCode) {

            }
        });

        final FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.common_layout, webViewFragment);
        ft.show(webViewFragment);
        // Allowing state loss keeps the commit from throwing if the activity state was already
        // saved, though the transaction may then not survive a restore.
        ft.commitAllowingStateLoss();

        viewHolder.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        viewHolder.leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Unlike the left controls, the close text skips the web history and ends the screen
        // directly.
        viewHolder.closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    private WebViewFragment createFragment(String type) {
        if (BroadlinkWebFragment.class.getName().equals(type)) {
            return new BroadlinkWebFragment();
        }
        return new WebViewFragment();
    }

    protected void setTitle(String title) {
        viewHolder.titleText.setText(title);
    }

    @Override
    public void onBackPressed() {
        // With no fragment the back press is ignored; after onCreate the field is always set.
        if (webViewFragment != null) {
            if (webViewFragment.canGoBack()) {
                webViewFragment.goBack();
            } else {
                super.onBackPressed();
                finish();
            }
        }
    }

    /**
     * Looks up the title bar and container views in the activity's current layout; each cast must
     * match the view type declared there, or construction fails with a ClassCastException. The two
     * left controls and the close text are forced visible whatever the layout says.
     */
    public static class ViewHolder {
        public ViewHolder(Activity activity) {
            this.leftButton = (ImageView) activity
                    .findViewById(R.id.TitleBar1_Left);
            this.leftText = (TextView) activity
                    .findViewById(R.id.TitleBar1_Text_Left);
            this.closeText = (TextView) activity
                    .findViewById(R.id.TitleBar1_Text_Close);
            this.leftParent = (RelativeLayout) activity
                    .findViewById(R.id.TitleBar1_Left_Parent);
            this.titleText = (TextView) activity
                    .findViewById(R.id.TitleBar1_Title);
            this.titleParent = (RelativeLayout) activity
                    .findViewById(R.id.TitleBar1_TitleParent);
            this.titleBarLayout = (RelativeLayout) activity
                    .findViewById(R.id.title_bar_layout);
            this.commonLayout = (LinearLayout) activity
                    .findViewById(R.id.common_layout);

            this.leftButton.setVisibility(View.VISIBLE);
            this.closeText.setVisibility(View.VISIBLE);
            this.leftText.setVisibility(View.VISIBLE);
        }

        public ImageView leftButton;
        private TextView leftText;
        public TextView closeText;
        public RelativeLayout leftParent;
        public TextView titleText;
        public RelativeLayout titleParent;
        public RelativeLayout titleBarLayout;
        public LinearLayout commonLayout;
    }
}
