package com.baidu.duer.net.result;

/**
 * @Desp 同步请求结果，cache 表示数据来自缓存
 */

public class SyncResponse<T> {
    private T data;
    private boolean cache;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }
}
