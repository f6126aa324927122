package com.baidu.duer.smartmate.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.baidu.duer.libcore.Config;
import com.baidu.util.DemoUtils;

public class DuUtils {

    /**
     * 当前进程名，取不到时返回null
     */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return null;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    public static boolean isDebug() {
        return Config.isDebug();
    }

    /**
     * 定位服务是否开启（扫描Wi-Fi需要）
     */
    public static boolean isLocationEnabled(Context context) {
        return DemoUtils.isLocationEnabled(context);
    }
}
