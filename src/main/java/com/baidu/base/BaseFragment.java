package com.baidu.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Fragment基类：子类通过onCreateContentViewCompat提供界面，在onContentViewCreated中初始化；
 * 承载它的BaseActivity收到返回键时先调用onBack()
 */
public abstract class BaseFragment extends Fragment {
    /**
     * 所在的Activity，onAttach时记下，页面关闭后回调中仍可使用
     */
    private FragmentActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateContentViewCompat(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onContentViewCreated(view);
    }

    /**
     * 提供界面
     */
    public abstract View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container,
                                                   Bundle savedInstanceState);

    /**
     * 界面已创建，在此初始化控件
     */
    public void onContentViewCreated(View contentView) {
    }

    /**
     * 返回键处理
     *
     * @return true表示已处理，页面不关闭
     */
    public boolean onBack() {
        return false;
    }

    public FragmentActivity getMActivity() {
        return mActivity != null ? mActivity : getActivity();
    }

    /**
     * 显示所在BaseActivity的加载进度
     */
    public void showProgressBar() {
        if (getMActivity() instanceof BaseActivity) {
            ((BaseActivity) getMActivity()).showProgressBar();
        }
    }

    /**
     * 隐藏所在BaseActivity的加载进度
     */
    public void dismissProgressBar() {
        if (getMActivity() instanceof BaseActivity) {
            ((BaseActivity) getMActivity()).dismissProgressBar();
        }
    }
}
