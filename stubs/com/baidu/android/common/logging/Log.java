// Stands in for Baidu's common library logger com.baidu.android.common.logging.Log, which no registry serves.
package com.baidu.android.common.logging;

/**
 * 写到 android.util.Log
 */
public final class Log {

    private Log() {
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
