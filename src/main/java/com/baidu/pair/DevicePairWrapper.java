/*
 * Chooses a pairing implementation from the OAuth type and the device's network-config version,
 * stores it, and forwards start and stop calls to it, so stopPair reaches the object the last
 * startPair created.
 */
package com.baidu.pair;

import android.app.Activity;
import android.util.Log;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;

/**
 * 配网操作封装类
 */

public class DevicePairWrapper {

    /**
     * Null until startPair matches a supported type.
     */
    private IDevicePair mDevicePair;


    /**
     * 开始配网
     * @param type 配网类型
     */
    public void startPair(final Activity activity, final OauthType type, final DuerDevice duerDevice, final IResponseCallback callback) {
        // A null argument makes the call a silent no-op, and the callback is never invoked.
        if (activity == null || type == null || duerDevice == null || callback == null) {
            return;
        }

        if (OauthType.DEVICE_CODE.equals(type)) {
            mDevicePair = new DeviceCodePair();
        } else if (OauthType.AUTHORIZATION_CODE.equals(type)) {
            // Version 3 selects the V3 class; any other value, such as 2, falls back to V2.
            if (duerDevice.getConfigNetworkVersion() == 3) {
                mDevicePair = new OauthCodePairV3();
            } else {
                mDevicePair = new OauthCodePairV2();
            }
        } else if (OauthType.PRIVILEGE_OAUTH.equals(type)) {
            if (duerDevice.getConfigNetworkVersion() == 3) {
                mDevicePair = new PrivilegePairV3();
            } else {
                mDevicePair = new PrivilegePairV2();
            }
        }

        if (mDevicePair != null) {
            Log.e("tag", "ob:" + mDevicePair);
            mDevicePair.startPair(activity, duerDevice, callback);
        }
    }


    /**
     * 停止配网
     */
    public void stopPair() {
        if (mDevicePair != null) {
            mDevicePair.stopPair();
        }
    }
}
