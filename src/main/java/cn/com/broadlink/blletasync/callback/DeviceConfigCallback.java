package cn.com.broadlink.blletasync.callback;

/**
 * 设备配网、查询的结果（JSON 字符串）
 */
public interface DeviceConfigCallback {
    void onResult(String result);
}
