package cn.com.broadlink.blletasync;

import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.interfaces.controller.BLDeviceScanListener;

import org.json.JSONException;

/**
 * 局域网设备扫描监听，将扫描到的设备保存到 DeviceConfigManager 的设备列表
 */
final class DeviceScanListener extends BLDeviceScanListener {

    final DeviceConfigManager manager;

    /**
     * Instantiates a new device scan listener.
     */
    DeviceScanListener(DeviceConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public final void a(BLDNADevice device, boolean inLan) {
        manager.devices.put(device.b(), device);
        try {
            manager.deviceToJson(device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
