package com.renmelio.device;

import android.content.Context;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.bean.DeviceBean;

/**
 * 绑定在当前账号下的一台音箱：SDK 的 DuerDevice 加上云端返回的 DeviceBean，以及最近一次发起连接的时间
 */
public class MDuerDevice {
    /** 发起连接后这么久（毫秒）还没连上，就显示为离线 */
    public static final long MAX_CONNECT_TIME = 9000;

    private final DuerDevice duerDevice;
    private final DeviceBean deviceBean;
    private long lastConnectTime = 0;

    public MDuerDevice(DuerDevice duerDevice, DeviceBean deviceBean) {
        this.duerDevice = duerDevice;
        this.deviceBean = deviceBean;
    }

    public DuerDevice getDuerDevice() {
        return duerDevice;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public boolean isConnected() {
        return duerDevice != null && duerDevice.isConnected();
    }

    /**
     * 重新连接（不带监听，超时 5 秒），并记下发起连接的时间
     */
    public void connect(Context context) {
        if (duerDevice == null || context == null) {
            return;
        }
        lastConnectTime = System.currentTimeMillis();
        // 用 Application 的 Context，免得设备一直拿着某个页面
        duerDevice.connect(context.getApplicationContext(), null, 5000);
    }

    public long getLastConnectTime() {
        return lastConnectTime;
    }

    public void setLastConnectTime(long lastConnectTime) {
        this.lastConnectTime = lastConnectTime;
    }
}
