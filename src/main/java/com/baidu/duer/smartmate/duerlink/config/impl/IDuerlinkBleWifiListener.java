package com.baidu.duer.smartmate.duerlink.config.impl;

import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;

/**
 * BLE 配网的结果
 */
public interface IDuerlinkBleWifiListener {
    void onSuccess(DuerBleDevice bleDevice);

    void onFail(DuerBleDevice bleDevice, DuerlinkError error);
}
