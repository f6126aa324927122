/*
 * Callback contract whose single method receives a Throwable to handle.
 */
package com.baidu.duer.libcore.error;

public interface OnCrashHandle {
    void crashHandle(Throwable exception);
}
