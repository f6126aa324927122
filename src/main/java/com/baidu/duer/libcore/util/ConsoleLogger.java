package com.baidu.duer.libcore.util;

import android.app.Application;
import android.util.Log;

/**
 * 控制台日志，tag 为调用类的类名
 */
public final class ConsoleLogger {
    private static String appTag = "DuerOS";
    private static boolean enable = true;

    public static void init(Application application) {
        appTag = application.getPackageName();
    }

    public static void setEnable(boolean enable) {
        ConsoleLogger.enable = enable;
    }

    public static void printInfo(Class<?> cls, String msg) {
        if (!enable) return;
        Log.i(tag(cls), String.valueOf(msg));
    }

    public static void printDebugInfo(Class<?> cls, String msg) {
        if (!enable) return;
        Log.d(tag(cls), String.valueOf(msg));
    }

    public static void printVerboseInfo(Class<?> cls, String msg) {
        if (!enable) return;
        Log.v(tag(cls), String.valueOf(msg));
    }

    public static void printErrorInfo(Class<?> cls, String msg) {
        if (!enable) return;
        Log.e(tag(cls), String.valueOf(msg));
    }

    public static void printException(Class<?> cls, Throwable e) {
        if (!enable) return;
        Log.e(tag(cls), String.valueOf(e), e);
    }

    public static void printException(Class<?> cls, String msg, Throwable e) {
        if (!enable) return;
        Log.e(tag(cls), String.valueOf(msg), e);
    }

    private static String tag(Class<?> cls) {
        return appTag + ":" + (cls == null ? "" : cls.getSimpleName());
    }
}
