package cn.com.broadlink.blletasync;

import cn.com.broadlink.sdk.data.controller.BLDNADevice;

import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;

/**
 * 清除十五秒内未响应的设备
 */
final class DeviceCleanupTask extends TimerTask {
    final DeviceConfigManager manager;

    DeviceCleanupTask(DeviceConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        Iterator<Map.Entry<String, BLDNADevice>> iterator = manager.devices.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, BLDNADevice> next = iterator.next();
            BLDNADevice device = next.getValue();
            Long lastRespTime = device.o();
            if (lastRespTime != 0 && (System.currentTimeMillis() - lastRespTime) > DeviceConfigManager.SEARCH_TIME_OUT) {
                iterator.remove();
            }
        }
    }
}
