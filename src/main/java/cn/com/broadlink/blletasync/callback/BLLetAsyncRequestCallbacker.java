package cn.com.broadlink.blletasync.callback;

/**
 * 异步请求的结果（JSON 字符串）
 */
public interface BLLetAsyncRequestCallbacker {
    void onResult(String result);
}
