package com.baidu.duer.libcore.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class MobileUtils {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
