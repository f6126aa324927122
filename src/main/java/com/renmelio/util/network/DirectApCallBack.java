package com.renmelio.util.network;

import android.os.Handler;
import android.os.Looper;

/**
 * 直连音箱（及日志服务器）请求的回调，总在主线程调用。
 * 成功时 object 为结果（各请求自己说明类型），失败时为说明原因的 Exception
 */
public abstract class DirectApCallBack {

    public abstract void onSuccess(Object object);

    /**
     * 在主线程把结果交给 onSuccess
     */
    void deliver(final Object object) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onSuccess(object);
            }
        });
    }
}
