/*
 * Contract for each pairing implementation, so the wrapper can start and stop pairing without
 * knowing the concrete class.
 */
package com.baidu.pair;

import android.app.Activity;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;

public interface IDevicePair {

    /**
     * 开始配网
     */
    void startPair(final Activity activity, final DuerDevice duerDevice, final IResponseCallback callback);


    /**
     * 停止配网
     */
    void stopPair();
}
