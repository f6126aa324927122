/*
 * Authorizes a v3 device and then connects to it, reporting one final result through the caller's
 * IResponseCallback. startPair stores the activity, device and callback, then posts mOauthRunnable
 * to a main-looper Handler. A successful privilegeOauth calls connect with this object as the
 * connection listener. onConnected or onConnectionFailed then reports the result and calls
 * stopPair. Authorization failures are retried on the same Handler before giving up, and the error
 * codes sent to the callback are DuerlinkError ordinals, so they follow that enum's declaration
 * order.
 */
package com.baidu.pair;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.libcore.util.ToastUtil;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.proxy.IConnectionListener;

/**
 * @desc v3设备对接时，需要直接进行权限认证授权和连接设备
 */
public class PrivilegePairV3 implements IDevicePair, IConnectionListener {
    private static final int CONNECTION_TIMEOUT = 60 * 1000; //建立连接超时时间
    private static final int OAUTH_RETRY_MAX_TIMES = 3; //授权失败重试最大次数
    /**
     * Delay in milliseconds between a failed authorization and the next attempt.
     */
    private static final int OAUTH_RETRY_INTERVAL = 3 * 1000;

    private Activity mActivity = null;
    private DuerDevice mDuerDevice = null;
    private IResponseCallback mCallback = null; //IResponseCallback对象
    /**
     * Bound to the main looper, so every authorization attempt and retry runs on the UI thread,
     * whatever thread startPair is called from.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int mRetryCount = 0; //授权失败重试次数

    private Runnable mOauthRunnable = new Runnable() {
        @Override
        public void run() {
            mDuerDevice.privilegeOauth(mActivity, new IResponseCallback() {
                @Override
                public void onSuccess() {
                    //权限授权成功后就可以建立call和link
                    ConsoleLogger.printInfo(PrivilegePairV3.class, "onSuccess");
                    mDuerDevice.connect(mActivity, PrivilegePairV3.this, CONNECTION_TIMEOUT);
                }

                @Override
                public void onError(long statusCode, String msg) {
                    ConsoleLogger.printErrorInfo(PrivilegePairV3.class, "onError " + statusCode + " " + msg);
                    //重试授权
                    if (++mRetryCount < OAUTH_RETRY_MAX_TIMES) {
                        mHandler.postDelayed(mOauthRunnable, OAUTH_RETRY_INTERVAL);
                    } else {
                        mCallback.onError(DuerlinkError.OAUTH_FAIL.ordinal(), DuerlinkError.OAUTH_FAIL.toString());
                        stopPair();
                    }
                }
            });
        }
    };

    /**
     * 启动配对
     *
     * @param activity 用户的activity
     * @param duerDevice {@link DuerDevice}
     * @param callback {@link IResponseCallback}
     */
    @Override
    public void startPair(final Activity activity, final DuerDevice duerDevice, final IResponseCallback callback) {
        // A null argument makes the call return without storing anything or calling back, so the
        // caller gets no result at all.
        if (activity == null || duerDevice == null || callback == null) {
            return;
        }

        // Authorization needs a logged-in account; without one the caller gets OAUTH_FAIL at once
        // and no attempt is posted.
        if (!DuerSDK.isLogin()) {
            ToastUtil.toastWarnning(activity, "请先登录");
            callback.onError(DuerlinkError.OAUTH_FAIL.ordinal(), "请先登录");
            return;
        }

        this.mActivity = activity;
        this.mDuerDevice = duerDevice;
        this.mCallback = callback;
        // Resetting the counter gives a reused instance its full number of attempts again.
        this.mRetryCount = 0;
        mHandler.post(mOauthRunnable);
    }

    /**
     * 停止配对
     */
    @Override
    public void stopPair() {
        // Removing the pending runnable stops a scheduled retry from starting a new attempt after
        // a result has been reported; the device is checked because stopPair may run before
        // startPair stored it.
        mHandler.removeCallbacks(mOauthRunnable);
        if (mDuerDevice != null) {
            mDuerDevice.unregisterConnectionListener(this);
        }
    }

    /**
     * IConnectionListener中代理类连接成功回调
     */
    @Override
    public void onConnected() {
        // Success is reported first, then stopPair cancels retries and detaches this listener.
        mCallback.onSuccess();
        stopPair();
    }

    /**
     * IConnectionListener中代理类连接断开回调
     */
    @Override
    public void onDisconnected() {

    }

    /**
     * IConnectionListener中代理类连接失败回调
     */
    @Override
    public void onConnectionFailed() {
        mCallback.onError(DuerlinkError.DLP_CONNECT_FAIL.ordinal(), DuerlinkError.DLP_CONNECT_FAIL.toString());
        stopPair();
    }

    /**
     * 本地socket连接成功回调
     */
    @Override
    public void onLocalConnected() {

    }
}
