package com.baidu.duer.net.result;

/**
 * @Desp 请求结果回调，在主线程执行
 */

public abstract class NetResultCallBack<T> {

    public void doBefore(int requestCode) {
    }

    public abstract void doSuccess(int requestCode, boolean fromCache, T t);

    public abstract void doError(int requestCode, int errno, String error);

    public void doAfter(int requestCode) {
    }

    public void doProgress(int requestCode, int progress) {
    }

    /**
     * 服务器返回数据时间
     */
    public void arrivedResponseTime(long time) {
    }
}
