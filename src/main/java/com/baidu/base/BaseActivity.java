package com.baidu.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import baidu.com.matedemo.R;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.libcore.util.ToastUtil;

/**
 * Activity基类：标题栏 + 内容区 + 加载进度。
 * 1. 子类通过onCreateContentViewCompat提供内容视图，在onContentViewCreated中初始化界面；
 * 2. 直接启动本类时作为Fragment的容器：extra "fragment_type"为Fragment类名，
 * "title"为标题，intent的全部extras作为Fragment的arguments（见LinkBaseIntent.showFragmentAct）。
 */
public class BaseActivity extends FragmentActivity {
    /**
     * 标题
     */
    public static final String EXTRA_TITLE = "title";
    /**
     * 要承载的Fragment类名
     */
    public static final String EXTRA_FRAGMENT_TYPE = "fragment_type";

    private static final String FRAGMENT_TAG = "base_fragment";

    /**
     * 内容上方的标题栏，不需要时子类可隐藏
     */
    protected View title_bar_layout;
    private TextView titleTextView;
    private View progressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 使用自己的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_activity);

        title_bar_layout = findViewById(R.id.base_title_bar_layout);
        titleTextView = (TextView) findViewById(R.id.base_title_text);
        progressLayout = findViewById(R.id.base_progress_layout);
        findViewById(R.id.base_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        titleTextView.setText(getTitle());

        ViewGroup container = (ViewGroup) findViewById(R.id.base_content_layout);
        View contentView = onCreateContentViewCompat(getLayoutInflater(), container, savedInstanceState);
        if (contentView != null) {
            container.addView(contentView);
            onContentViewCreated(contentView);
        }

        // 承载extras中指定的Fragment；重建时由FragmentManager自行恢复
        String fragmentType = getIntent().getStringExtra(EXTRA_FRAGMENT_TYPE);
        if (savedInstanceState == null && !TextUtils.isEmpty(fragmentType) && !isFinishing()) {
            showFragment(fragmentType);
        }
    }

    /**
     * 提供内容视图，放在标题栏下方；返回null表示没有自己的内容（例如只承载Fragment）
     */
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
        return null;
    }

    /**
     * 内容视图已加入界面，此时可以用findViewById取得其中的控件
     */
    public void onContentViewCreated(View contentView) {
    }

    private void showFragment(String fragmentType) {
        Fragment fragment;
        try {
            fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), fragmentType);
        } catch (Fragment.InstantiationException e) {
            ConsoleLogger.printException(BaseActivity.class, "can not create " + fragmentType, e);
            ToastUtil.toastWarnning(this, getString(R.string.demo_open_failed));
            finish();
            return;
        }
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.base_content_layout, fragment, FRAGMENT_TAG)
                .commit();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * 返回键先交给承载的BaseFragment处理，它不处理时关闭页面
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.base_content_layout);
        if (fragment instanceof BaseFragment && fragment.isAdded() && ((BaseFragment) fragment).onBack()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 显示加载进度（盖住界面），可在任意线程调用
     */
    public void showProgressBar() {
        setProgressVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载进度，可在任意线程调用
     */
    public void dismissProgressBar() {
        setProgressVisibility(View.GONE);
    }

    private void setProgressVisibility(final int visibility) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressLayout != null) {
                    progressLayout.setVisibility(visibility);
                }
            }
        });
    }
}
