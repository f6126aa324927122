package com.baidu.duer.libcore.error;

import android.content.Context;

/**
 * 未捕获异常的处理者：异常先交给OnCrashHandle，再交还给系统默认的处理者
 */
public class UncatchExceptionHandler implements Thread.UncaughtExceptionHandler {
    private OnCrashHandle onCrashHandle;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public void init(Context context, OnCrashHandle onCrashHandle) {
        this.onCrashHandle = onCrashHandle;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        onCrashHandle.crashHandle(ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
