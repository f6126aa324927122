/*
 * Authentication observer that also receives device-code pairing replies, which arrive without an
 * event name.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;
import com.baidu.duer.smartmate.proxy.bean.AuthenticationMessage;

public interface AuthenticationObserver extends DCSDataObserver<AuthenticationMessage> {
    void onDeviceCodePairReturn(DeviceCodePairReturnPayload payload);
}
