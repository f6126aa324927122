/*
 * Pairs a device through an authorization-code flow, followed by a passport pair over the device
 * connection. startPair registers this object as the authentication observer and connects.
 * onConnected builds the authorization parameters and opens the SDK authorization. A successful
 * result URL makes the controller send passportPair and arms a 30 s timer on the main thread. The
 * device's PassportPairReturn event in onDataChanaged, the timer, or any earlier failure ends the
 * attempt with exactly one caller callback, followed by stopPair.
 */
package com.baidu.pair;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.OauthParam;
import com.baidu.duer.smartmate.out.oauth.IOauthCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.bean.AuthenticationMessage;
import com.baidu.duer.smartmate.proxy.controller.AuthenticationObserver;
import com.leon.parser.JsonHelper;

import java.net.URLDecoder;

/**
 * 授权码 配网
 */

public class OauthCodePairV2 implements IDevicePair, IConnectionListener, AuthenticationObserver {

    /**
     * 配网超时30s
     */
    private static final int PASSPORT_PAIR_TIMEOUT = 30 * 1000;

    private Activity mActivity = null;

    private DuerDevice mDuerDevice = null;

    private IResponseCallback mCallback = null;

    /**
     * The handler is bound to the main looper, so the timeout runnable runs on the UI thread
     * whichever thread posts it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 开始配网
     */
    @Override
    public void startPair(final Activity activity, final DuerDevice duerDevice, final IResponseCallback callback) {

        // Any null argument makes the call a silent no-op, with no callback and no registration.
        if (activity == null || duerDevice == null || callback == null) {
            return;
        }
        mActivity = activity;
        mDuerDevice = duerDevice;
        mCallback = callback;

        mDuerDevice.getControllerManager().registerAuthenticationObserver(this);

        mDuerDevice.connect(mActivity, this);
    }


    /**
     * 停止配网
     */
    @Override
    public void stopPair() {
        // Cancelling first means stopping from any path, including the timeout itself, leaves no
        // pending timeout behind.
        mHandler.removeCallbacks(mPassportPairTimeoutRunnable);

        if (mDuerDevice != null && mDuerDevice.getControllerManager() != null) {
            mDuerDevice.getControllerManager().unregisterAuthenticationObserver(this);
            mDuerDevice.unregisterConnectionListener(this);
            // Clearing the device makes repeated stopPair calls do nothing. It is also the state
            // that the null check in onFinished detects.
            mDuerDevice = null;
        }
    }


    /**
     * SDK连接设备
     */
    @Override
    public void onConnected() {
        // Authorization starts only on the full connection event; onLocalConnected does nothing
        // here.
        final OauthParam oauthParam = getDeviceOauthParam(mDuerDevice);
        mDuerDevice.oauthDevice(mActivity, oauthParam, new IOauthCallback() {
            @Override
            public void onFinished(String resultUrl) {
                // A resultUrl that is empty or lacks this prefix is ignored. No callback fires and
                // no timeout is armed, so the attempt stays open.
                if (!TextUtils.isEmpty(resultUrl) && resultUrl.startsWith("dueros://close?result=")) {
                    String sub = resultUrl.substring("dueros://close?result=".length());
                    String oauthResultStr;
                    try {
                        // Example: the suffix %7B%22status%22%3A0%7D decodes to {"status":0},
                        // which passes the status check below.
                        oauthResultStr = URLDecoder.decode(sub, "utf-8");
                        // An empty decoded string skips parsing and is treated as a successful
                        // authorization.
                        if (!TextUtils.isEmpty(oauthResultStr)) {
                            JsonHelper jsonHelper = new JsonHelper();
                            OauthResult result = jsonHelper.fromJson(oauthResultStr, OauthResult.class);
                            if (result == null || result.getStatus() != 0) {
                                mCallback.onError(DuerlinkError.OAUTH_FAIL.ordinal(), DuerlinkError.OAUTH_FAIL.toString());
                                stopPair();
                                return;
                            }
                        }
                    } catch (Exception e) {
                        mCallback.onError(DuerlinkError.OAUTH_FAIL.ordinal(), DuerlinkError.OAUTH_FAIL.toString());
                        stopPair();
                        return;
                    }
                    // The device is null if stopPair already ran while the authorization page was
                    // open, for example after onConnectionFailed. In that case the error uses code
                    // 0 with the decoded result as the message.
                    if (mDuerDevice == null || mDuerDevice.getControllerManager() == null) {
                        mCallback.onError(0, oauthResultStr);
                        stopPair();
                        return;
                    }
                    mDuerDevice.getControllerManager().passportPair();
                    // The 30000 ms timer is armed only after passportPair is sent. onDataChanaged
                    // or stopPair cancels it.
                    mHandler.postDelayed(mPassportPairTimeoutRunnable, PASSPORT_PAIR_TIMEOUT);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Here the SDK error code and message pass through unchanged, while the other
                // failure paths report DuerlinkError ordinals.
                mCallback.onError(errorCode, errorMessage);
                stopPair();
            }
        });
    }


    /**
     * SDK连接设备LAN成功
     */
    @Override
    public void onLocalConnected() {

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
     * This is the type that JsonHelper fills from the decoded result JSON. Only status is read by
     * the pairing code; 0 means success.
     */
    public class OauthResult {
        // status 为 0 表示授权成功，否则为授权失败
        private int status;

        private String msg;

        /**
         * logid 为本次请求的id
         */
        private String logid;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getLogid() {
            return logid;
        }

        public void setLogid(String logid) {
            this.logid = logid;
        }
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
        // Only the PassportPairReturn event ends the pairing, and other events are ignored. A null
        // message counts as failure.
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


    /**
     * 组装授权码 参数
     */
    private OauthParam getDeviceOauthParam(DuerDevice duerDevice) {
        // The device's client id is used both as the authorization client and in the redirect's
        // client_id query value. The state is a hand-built JSON string; for device id d1 it reads
        // {"device_id":"d1","redirect_to_dueros_close":1}.
        OauthParam oauthParam = new OauthParam();
        oauthParam.setClientId(duerDevice.getClientId());
        oauthParam.setRedirectUri("https://xiaodu.baidu" +
                ".com/saiya/device/oauthCallback?client_id=" + duerDevice.getClientId());
        oauthParam.setScope("");

        String state = "{\"device_id\":\"" + duerDevice.getDeviceId() + "\",\"redirect_to_dueros_close\":1}";
        oauthParam.setState(state);

        return oauthParam;
    }
}
