package com.baidu.duer.smartmate.duerlink.config.impl;

import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;

/**
 * AP 配网（热点 + TCP）的结果
 */
public interface IDuerlinkApWifiListener {
    void onSuccess(DuerApDevice apDevice);

    void onFail(DuerApDevice apDevice, DuerlinkError error);
}
