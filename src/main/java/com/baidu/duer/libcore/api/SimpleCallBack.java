/*
 * Two-step callback: a prepare hook, then a result carrying error number and message.
 */
package com.baidu.duer.libcore.api;

public interface SimpleCallBack {
    public void onPrepare();

    public void onResult(int errNo, Object errMsg);
}
