package com.baidu;

import android.app.Activity;
import android.content.Intent;

import baidu.com.matedemo.R;

import com.baidu.base.BaseActivity;

/**
 * Demo页面跳转：Fragment页面都以BaseActivity为容器打开
 */
public class DemoIntent {

    /**
     * 进入当前设备的功能演示列表（SinglePageFragment）
     */
    public static void intentToMainFragment(Activity activity) {
        intentToFragment(activity, activity.getString(R.string.demo_dlp_demos), SinglePageFragment.class);
    }

    /**
     * 以BaseActivity为容器打开fragment
     *
     * @param title     界面title
     * @param fragClass Fragment类，需有public无参构造
     */
    public static void intentToFragment(Activity activity, String title, Class<?> fragClass) {
        Intent intent = new Intent(activity, BaseActivity.class);
        intent.putExtra(BaseActivity.EXTRA_TITLE, title);
        intent.putExtra(BaseActivity.EXTRA_FRAGMENT_TYPE, fragClass.getName());
        activity.startActivity(intent);
    }
}
