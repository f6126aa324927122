package cn.com.broadlink.blletasync.callback;

/**
 * 设备配网、查询的结果（JSON 字符串）；onResult 与 a 是同一个回调
 */
public interface DeviceConfigCallback {
    void a(String result);

    default void onResult(String result) {
        a(result);
    }
}
