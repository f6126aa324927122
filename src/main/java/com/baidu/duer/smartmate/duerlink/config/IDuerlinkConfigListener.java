/*
 * Callbacks for a Wi-Fi setup run: each stage change, the device on success, or an error on
 * failure.
 */
package com.baidu.duer.smartmate.duerlink.config;

import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.out.DuerDevice;

/**
 * 配网监听接口
 */
public interface IDuerlinkConfigListener {

    void onStateChanged(DuerlinkConfigState state);

    void onSuccess(DuerDevice device);

    void onFail(DuerlinkError error);
}
