package com.baidu;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.pair.OauthType;

import java.util.ArrayList;
import java.util.List;

/**
 * Demo的全局状态（普通单例，不是Application，Application为MApplication）：
 * 当前选择的授权方式、当前操作的设备、已授权的设备列表
 */
public class DemoApp {
    private static DemoApp instance;

    /**
     * 授权方式，默认授权码方式（产品中使用的方式），可在开发者测试菜单中切换
     */
    private OauthType oauthType = OauthType.AUTHORIZATION_CODE;
    /**
     * 当前操作的设备
     */
    private DuerDevice currentDevice;
    /**
     * 已授权（绑定到当前账号）的设备
     */
    private final List<DuerDevice> duerDevices = new ArrayList<>();

    private DemoApp() {
    }

    public static synchronized DemoApp getInstance() {
        if (instance == null) {
            instance = new DemoApp();
        }
        return instance;
    }

    public OauthType getOauthType() {
        return oauthType;
    }

    public void setOauthType(OauthType oauthType) {
        if (oauthType != null) {
            this.oauthType = oauthType;
        }
    }

    public void setCurrentDevice(DuerDevice device) {
        this.currentDevice = device;
    }

    /**
     * 当前操作的设备，未选择时为null
     */
    public DuerDevice getCurreDuerDevice() {
        return currentDevice;
    }

    /**
     * 记录一台已授权的设备，同一deviceId只保留最新的一个
     */
    public void addDuerDevice(DuerDevice device) {
        if (device == null) {
            return;
        }
        for (int i = duerDevices.size() - 1; i >= 0; i--) {
            DuerDevice d = duerDevices.get(i);
            if (d == device || (d.getDeviceId() != null && d.getDeviceId().equals(device.getDeviceId()))) {
                duerDevices.remove(i);
            }
        }
        duerDevices.add(device);
    }
}
