package com.renmelio.util.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * 在页面的某个容器里切换 Fragment
 */
public class FragTabUtils {

    /**
     * 用 fragment 替换容器 containerId 里的内容；addToBackStack 为 true 时可按返回键退回
     */
    public static void replaceFrag(FragmentActivity activity, int containerId, Fragment fragment,
                                   boolean addToBackStack) {
        if (activity == null || fragment == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fragment.isAdded() && fm.findFragmentById(containerId) == fragment) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(containerId, fragment);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }
}
