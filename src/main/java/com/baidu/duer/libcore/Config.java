/*
 * Keeps one process-wide debug flag that reads as false until it is first set and can be toggled
 * at runtime.
 */
package com.baidu.duer.libcore;

import android.content.Context;

public final class Config {
    private static Boolean isDebug;

    public static boolean isDebug() {
        if (isDebug == null) {
            isDebug = false;
        }
        return isDebug;
    }

    /** 切换调试模式 */
    public static void switchDebugMode() {
        if (isDebug == null) {
            isDebug = false;
        }
        // Flips the flag, so the first call turns debug on.
        isDebug = !isDebug;
    }

    protected static void setDebug(Context context) {
    }
}
