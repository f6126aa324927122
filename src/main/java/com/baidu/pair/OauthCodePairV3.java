/*
 * Pairs a device by running the SDK authorization-code flow first and connecting to the device
 * afterwards. startPair requires a logged-in user, then opens the authorization with parameters
 * built from the device. onFinished decodes the result URL and, if the status is 0, connects with
 * a 60 s timeout. The outcome arrives through the connection listener: onConnected reports success
 * and onConnectionFailed reports DLP_CONNECT_FAIL. Each terminal path calls the caller's callback
 * and then stopPair.
 */
package com.baidu.pair;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.duer.libcore.util.ToastUtil;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.OauthParam;
import com.baidu.duer.smartmate.out.oauth.IOauthCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.leon.parser.JsonHelper;

import java.net.URLDecoder;

/**
 * 授权码 配网
 */

public class OauthCodePairV3 implements IDevicePair, IConnectionListener {

    /**
     * 连接超时60s
     */
    private static final int CONNECTION_TIMEOUT = 60 * 1000;

    private Activity mActivity = null;

    private DuerDevice mDuerDevice = null;

    private IResponseCallback mCallback = null;


    /**
     * 开始配网
     */
    @Override
    public void startPair(final Activity activity, final DuerDevice duerDevice, final IResponseCallback callback) {

        // Any null argument makes the call a silent no-op, with no callback.
        if (activity == null || duerDevice == null || callback == null) {
            return;
        }

        // Without a logged-in user, the attempt fails at once with OAUTH_FAIL and a warning toast,
        // and no fields are stored for it.
        if (!DuerSDK.isLogin()) {
            ToastUtil.toastWarnning(activity, "请先登录");
            callback.onError(DuerlinkError.OAUTH_FAIL.ordinal(), "请先登录");
            return;
        }

        mActivity = activity;
        mDuerDevice = duerDevice;
        mCallback = callback;

        final OauthParam oauthParam = getDeviceOauthParam(duerDevice);
        // Authorization comes before any connection attempt. connect is reached only after the
        // result URL passes the checks below.
        mDuerDevice.oauthDevice(mActivity, oauthParam, new IOauthCallback() {

            /**
             * 授权完成
             *
             * @param resultUrl 回调数据 url，形如 dueros://close?result=...
             *                  其中 result 是经过 url_encode 编码的 json 数据。
             */
            @Override
            public void onFinished(String resultUrl) {
                // A resultUrl that is empty or lacks this prefix is ignored. No callback fires and
                // no connection is attempted.
                if (!TextUtils.isEmpty(resultUrl) && resultUrl.startsWith("dueros://close?result=")) {
                    //去掉url前面的部分
                    String sub = resultUrl.substring("dueros://close?result=".length());

                    try {
                        String oauthResultStr = URLDecoder.decode(sub, "utf-8");
                        // An empty decoded string skips parsing and is treated as success. For
                        // example, a URL that ends right after result= goes straight to connect.
                        if (!TextUtils.isEmpty(oauthResultStr)) {
                            JsonHelper jsonHelper = new JsonHelper();
                            OauthResult result = jsonHelper.fromJson(oauthResultStr, OauthResult.class);
                            if (result == null || result.getStatus() != 0) {
                                mCallback.onError(DuerlinkError.OAUTH_FAIL.ordinal(),
                                        DuerlinkError.OAUTH_FAIL.toString());
                                stopPair();
                                return;
                            }
                        }
                    } catch (Exception e) {
                        mCallback.onError(DuerlinkError.OAUTH_FAIL.ordinal(), DuerlinkError.OAUTH_FAIL.toString());
                        stopPair();
                        return;
                    }
                    // Passes this listener with a 60000 ms timeout. The outcome then arrives
                    // through onConnected or onConnectionFailed.
                    mDuerDevice.connect(mActivity, OauthCodePairV3.this, CONNECTION_TIMEOUT);
                }
            }


            @Override
            public void onError(int errorCode, String errorMessage) {
                // Authorization errors are reported as DLP_CONNECT_FAIL, and the SDK's own code
                // and message are dropped.
                mCallback.onError(DuerlinkError.DLP_CONNECT_FAIL.ordinal(), DuerlinkError.DLP_CONNECT_FAIL.toString());
                stopPair();
            }
        });
    }


    /**
     * 停止配网
     */
    @Override
    public void stopPair() {
        // Removes only the connection listener, because this class registers no authentication
        // observer.
        if (mDuerDevice != null) {
            mDuerDevice.unregisterConnectionListener(this);
        }
    }


    /**
     * SDK连接设备
     */
    @Override
    public void onConnected() {
        // A full connection after authorization is the success condition for this flow.
        mCallback.onSuccess();
        stopPair();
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
     * 组装授权码 参数
     */
    private OauthParam getDeviceOauthParam(DuerDevice duerDevice) {
        // The device's client id goes into both the client setting and the redirect query. The
        // state JSON embeds the device id, for example
        // {"device_id":"d1","redirect_to_dueros_close":1} for d1.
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
