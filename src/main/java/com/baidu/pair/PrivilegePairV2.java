/*
 * Pairs a device through privilege authorization followed by a passport pair. startPair requires a
 * logged-in user, registers this object as the authentication observer and connects. On the LAN
 * connection event, onLocalConnected runs privilegeOauth. Its success sends passportPair and arms
 * a 30 s main-thread timer. The PassportPairReturn event, the timer, or an earlier failure reports
 * once to the caller, and stopPair then cancels the timer, unregisters both listeners and clears
 * the device.
 */
package com.baidu.pair;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.duer.libcore.util.ToastUtil;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.bean.AuthenticationMessage;
import com.baidu.duer.smartmate.proxy.controller.AuthenticationObserver;

/**
 * Oauth授权 配网
 */

public class PrivilegePairV2 implements IDevicePair, IConnectionListener, AuthenticationObserver {

    /**
     * 配网超时30s
     */
    private static final int PASSPORT_PAIR_TIMEOUT = 30 * 1000;

    private Activity mActivity = null;

    private DuerDevice mDuerDevice = null;

    private IResponseCallback mCallback = null;

    /**
     * The handler is bound to the main looper, so the timeout runnable runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 开始配网
     */
    @Override
    public void startPair(Activity activity, final DuerDevice duerDevice, final IResponseCallback callback) {

        if (activity == null || duerDevice == null || callback == null) {
            return;
        }

        // Without a logged-in user, the attempt fails at once with OAUTH_FAIL and a toast. Nothing
        // is registered or stored for it.
        if (!DuerSDK.isLogin()) {
            ToastUtil.toastWarnning(activity, "请先登录");
            callback.onError(DuerlinkError.OAUTH_FAIL.ordinal(), "请先登录");
            return;
        }

        mActivity = activity;
        mDuerDevice = duerDevice;
        mCallback = callback;

        // The observer is registered before connecting, so the later PassportPairReturn event
        // reaches onDataChanaged.
        mDuerDevice.getControllerManager().registerAuthenticationObserver(this);

        mDuerDevice.connect(mActivity, this);
    }


    /**
     * 停止配网
     */
    @Override
    public void stopPair() {
        // Cancelling first ensures that no timeout stays pending after any stop path, including
        // the timeout itself.
        mHandler.removeCallbacks(mPassportPairTimeoutRunnable);

        if (mDuerDevice != null) {
            mDuerDevice.getControllerManager().unregisterAuthenticationObserver(this);
            mDuerDevice.unregisterConnectionListener(this);
            mDuerDevice = null;
        }
    }

    /**
     * SDK连接设备
     */
    @Override
    public void onConnected() {

    }

    /**
     * SDK连接设备LAN成功
     */
    @Override
    public void onLocalConnected() {
        // Privilege authorization is started by the LAN connection event; onConnected is left
        // empty.
        mDuerDevice.privilegeOauth(mActivity, new IResponseCallback() {
            @Override
            public void onSuccess() {
                mDuerDevice.getControllerManager().passportPair();
                // The 30000 ms timer starts only once passportPair has been sent.
                mHandler.postDelayed(mPassportPairTimeoutRunnable, PASSPORT_PAIR_TIMEOUT);
            }

            @Override
            public void onError(long statusCode, String msg) {
                // The SDK's status code and message are dropped, and the caller sees OAUTH_FAIL.
                mCallback.onError(DuerlinkError.OAUTH_FAIL.ordinal(), DuerlinkError.OAUTH_FAIL.toString());
                stopPair();
            }
        });
    }


    /**
     * SDK连接设备LAN失败
     */
    @Override
    public void onConnectionFailed() {
        mCallback.onError(DuerlinkError.DLP_CONNECT_FAIL.ordinal(), DuerlinkError.DLP_CONNECT_FAIL.toString());
        stopPair();
    }

    @Override
    public void onDisconnected() {

    }


    /**
     * SDK免密绑定状态返回
     *
     * @param payload
     *            回调具体参数
     * @see DeviceCodePairReturnPayload
     */
    @Override
    public void onDeviceCodePairReturn(DeviceCodePairReturnPayload payload) {

    }


    /**
     * SDK免密绑定状态改变
     *
     * @param event
     *            事件名
     * @param message
     *            与event相关联的数据实体，可能为null
     * @see AuthenticationMessage
     */
    @Override
    public void onDataChanaged(String event, AuthenticationMessage message) {
        // Only PassportPairReturn ends the attempt. A null message or a non-zero status is
        // reported as DLP_PASSPORT_PAIR_FAIL.
        if ("PassportPairReturn".equals(event)) {
            mHandler.removeCallbacks(mPassportPairTimeoutRunnable);
            if (message != null && message.getStatus() == 0) {
                mCallback.onSuccess();
            } else {
                mCallback.onError(DuerlinkError.DLP_PASSPORT_PAIR_FAIL.ordinal(), DuerlinkError.DLP_PASSPORT_PAIR_FAIL.toString());
            }
            stopPair();
        }
    }


    /**
     * 配网超时
     */
    private Runnable mPassportPairTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            mCallback.onError(DuerlinkError.DLP_PASSPORT_PAIR_TIMEOUT.ordinal(), DuerlinkError.DLP_PASSPORT_PAIR_TIMEOUT.toString());
            stopPair();
        }
    };
}
