package com.baidu.duer.smartmate.out;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.net.result.NetResultCallBack;
import com.baidu.duer.smartmate.Config;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.extension.bean.SkillStoreType;
import com.baidu.duer.smartmate.out.bean.DeviceBean;
import com.baidu.duer.smartmate.out.bean.DeviceListBean;
import com.baidu.duer.smartmate.out.oauth.ILoginCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.baidu.duer.smartmate.out.oauth.LogoutAccountCallback;
import com.baidu.duer.smartmate.proxy.controller.DeviceManager;
import com.baidu.duer.smartmate.unicast.bean.UnicastType;
import com.baidu.duer.smartmate.user.data.UserApi;
import com.baidu.duer.smartmate.web.ui.WebViewFragment;
import com.baidu.duer.smartmate.web.utils.WebUtils;
import com.baidu.sapi2.SapiAccountManager;

import java.util.List;

/**
 * DuerOS SDK 对外入口
 */
public final class DuerSDK {

    /**
     * 在 Application.onCreate 中初始化
     */
    public static void initialize(Application application) {
        DuerApp.getInstance().init(application);
    }

    /**
     * 反初始化：上报统计并断开所有设备
     */
    public static void uninitialize(Context context) {
        DuerApp.getInstance().flushStatistics();
        for (DuerDevice device : DuerApp.getInstance().getDeviceManager().devices.values()) {
            device.disconnect();
        }
    }

    public static void closeAllLogs(boolean close) {
        ConsoleLogger.setEnable(!close);
    }

    public static String getDuerSDKVersion() {
        return Config.getVersion();
    }

    /**
     * 百度账号登录，成功后记录 uid 与 BDUSS 并同步到 WebView 的 cookie
     */
    public static void login(final Activity activity, final ILoginCallback callback) {
        SapiAccountManager.getInstance().login(activity, new SapiAccountManager.LoginCallback() {
            @Override
            public void onSuccess(String uid, String bduss) {
                DuerApp.getInstance().saveUidAndBduss(activity, uid, bduss);
                WebUtils.syncLoginCookies(activity);
                callback.onCompleted();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    public static void logout(Context context, LogoutAccountCallback callback) {
        DuerApp.getInstance().logout();
        if (callback != null) {
            callback.onComplete();
        }
    }

    public static boolean isLogin() {
        return DuerApp.getInstance().isLoggedIn();
    }

    /**
     * 当前账号下某厂商的设备列表
     */
    public static void getDeviceListByClientId(Context context, String clientId,
                                               final IResponseWithParamCallback<List<DeviceBean>> callback) {
        new UserApi().getDeviceList(context, new String[] {clientId}, new NetResultCallBack<DeviceListBean>() {
            @Override
            public void doSuccess(int requestCode, boolean fromCache, DeviceListBean deviceListBean) {
                callback.onSuccess(deviceListBean.getList());
            }

            @Override
            public void doError(int requestCode, int errno, String error) {
                callback.onError(errno, error);
            }
        });
    }

    /**
     * 取得（必要时创建并登记）设备
     */
    public static DuerDevice getDuerDevice(String deviceId, String clientId) {
        DeviceManager deviceManager = DuerApp.getInstance().getDeviceManager();
        DuerDevice device = deviceManager.getDevice(deviceId);
        if (device == null) {
            device = new DuerDevice(deviceId, clientId);
            deviceManager.addDevice(device);
        }
        return device;
    }

    public static WebViewFragment getDuerWebViewFragment(WebType type, Context context) {
        return getDuerWebViewFragment(type, context, null);
    }

    /**
     * 技能商店、点播、智能家居页面；显示时带上登录账号的 cookie
     */
    public static WebViewFragment getDuerWebViewFragment(WebType type, Context context, DuerDevice device) {
        String url;
        switch (type) {
            case SKILLSTORE:
                url = SkillStoreType.MAIN.getUrl();
                break;
            case UNICAST:
                url = UnicastType.XIANGSHENG.getUrl();
                break;
            default:
                url = Config.smartHomeUrl;
                break;
        }
        return WebViewFragment.newInstance(url, device);
    }

    @Deprecated
    public static void getBaiduUserInfo(IGetBaiduUserInfoCallback callback) {
        DuerApp.getInstance().getBaiduUserInfo(callback);
    }
}
