package com.baidu.duer.libcore.module.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

/**
 * 运行时权限的检查与申请
 * 申请结果由一个不带界面的Fragment接收，再交给Listener
 */
public final class PermissionHelper {
    private static final String FRAGMENT_TAG = "PermissionHelper";

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请权限
     *
     * @param activity     发起申请的activity
     * @param requestCode  请求码
     * @param permissions  申请的权限
     * @param rationaleRes 需要向用户说明申请理由时显示的文字
     * @param listener     全部授予时回调onSucceed，否则回调onFailed
     */
    public static void requestPermission(final Activity activity, final int requestCode, final String[] permissions,
                                         int rationaleRes, final Listener listener) {
        boolean granted = true;
        boolean showRationale = false;
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                granted = false;
                showRationale |= Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && activity.shouldShowRequestPermissionRationale(permission);
            }
        }
        if (granted) {
            listener.onSucceed();
            return;
        }
        // 6.0以下权限在安装时授予，无法再申请
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onFailed();
            return;
        }
        if (!showRationale) {
            request(activity, requestCode, permissions, listener);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(rationaleRes)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request(activity, requestCode, permissions, listener);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onFailed();
                    }
                })
                .show();
    }

    private static void request(Activity activity, int requestCode, String[] permissions, Listener listener) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.requestCode = requestCode;
        fragment.permissions = permissions;
        fragment.listener = listener;
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /** 权限申请结果回调 */
    public interface Listener {
        void onSucceed();

        void onFailed();
    }

    /** 不带界面的Fragment：发出申请并接收onRequestPermissionsResult */
    public static class PermissionFragment extends Fragment {
        int requestCode;
        String[] permissions;
        Listener listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            // 进程被杀后由系统重建时没有申请的权限和Listener，直接移除
            if (permissions == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != this.requestCode) {
                return;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                listener.onSucceed();
            } else {
                listener.onFailed();
            }
        }
    }
}
