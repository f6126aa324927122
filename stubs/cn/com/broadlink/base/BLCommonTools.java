// Stands in for the Broadlink device SDK (proprietary, not served): logging and hex encoding helpers.
package cn.com.broadlink.base;

import android.util.Log;

public class BLCommonTools {

    private static final String TAG = "BROADLINK_LET_SDK_LOG";

    /** 调试日志 */
    public static void f(String msg) {
        Log.d(TAG, msg);
    }

    /** 错误日志 */
    public static void g(String msg) {
        Log.e(TAG, msg);
    }

    public static void a(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    /** 字节转小写十六进制串 */
    public static String a(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
