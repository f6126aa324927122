package cn.com.broadlink.blletasync.callback;

/**
 * 子设备管理的结果（JSON 字符串）
 */
public interface SubDeviceManagementCallback {
    void onResult(String result);
}
