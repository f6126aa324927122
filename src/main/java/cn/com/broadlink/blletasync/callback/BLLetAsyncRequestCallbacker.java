package cn.com.broadlink.blletasync.callback;

/**
 * 异步请求的结果（JSON 字符串）；onResult 与 a 是同一个回调
 */
public interface BLLetAsyncRequestCallbacker {
    void a(String result);

    default void onResult(String result) {
        a(result);
    }
}
