/*
 * Keeps process-wide app state in a lazily created singleton: the application context, run mode,
 * cached account identifiers (uid, bduss, cuid), user info, a device manager and a table of page
 * texts. initialize must run in the main process before anything that reads context or mode; in
 * other processes it returns early and both stay null. Login state is resolved on demand: getBduss
 * falls back from memory to web cookie to saved preferences, and saveUidAndBduss writes memory and
 * storage and may clear the web access token when the server's uid differs. Device and user calls
 * delegate to HomeApi, UserApi and InitStatusApi and turn their NetResultCallBack results into
 * IResponseCallback calls with numeric error codes. As a lifecycle callback it reconnects the last
 * saved device when the app comes to the foreground.
 */
package com.baidu.duer.smartmate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.common.util.CommonParam;
import com.baidu.duer.libcore.LifecycleMonitor;
import com.baidu.duer.libcore.api.BaseApi;
import com.baidu.duer.libcore.api.EntryResponse;
import com.baidu.duer.libcore.module.storage.PerfrenceHelper;
import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.libcore.util.MobileUtils;
import com.baidu.duer.libcore.util.ToastUtil;
import com.baidu.duer.net.NetTool;
import com.baidu.duer.net.result.NetResultCallBack;
import com.baidu.duer.net.result.SyncResponse;
import com.baidu.duer.smartmate.base.notify.AccountObserver;
import com.baidu.duer.smartmate.home.data.HomeApi;
import com.baidu.duer.smartmate.home.data.PassCode;
import com.baidu.duer.smartmate.out.BaiduUserInfo;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.IGetBaiduUserInfoCallback;
import com.baidu.duer.smartmate.out.OauthParam;
import com.baidu.duer.smartmate.out.oauth.ILoginAdaptor;
import com.baidu.duer.smartmate.out.oauth.IOauthCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.DeviceInfoPayLoad;
import com.baidu.duer.smartmate.protocol.dpp.bean.BindDeviceInfo;
import com.baidu.duer.smartmate.protocol.dpp.data.InitStatusApi;
import com.baidu.duer.smartmate.proxy.controller.DeviceManager;
import com.baidu.duer.smartmate.statistic.StatisticHelper;
import com.baidu.duer.smartmate.user.Util;
import com.baidu.duer.smartmate.user.bean.DumiUserInfo;
import com.baidu.duer.smartmate.user.bean.UserInfo;
import com.baidu.duer.smartmate.user.data.UserApi;
import com.baidu.duer.smartmate.user.oauth.BaiduOauth;
import com.baidu.duer.smartmate.util.BaiduCookieStore;
import com.baidu.duer.smartmate.util.ContactsUtil;
import com.baidu.duer.smartmate.util.DuUtils;
import com.baidu.duer.smartmate.web.utils.WebUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App维度的数据维护
 */
public class DuerApp implements LifecycleMonitor.Callback {
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile DuerApp instance;
    /**
     * Set only by initialize, and only in the main process; elsewhere it stays null.
     */
    private Context context;
    /**
     * In-memory cache filled lazily by getUid from PassCode; an empty value means it is re-read on
     * the next call.
     */
    private String uid;
    /**
     * In-memory cache resolved by getBduss; once non-empty it wins over cookie and stored values
     * until logout nulls it.
     */
    private String bduss;
    /**
     * Filled by getCuid on first successful lookup; getCachedCuid returns null until that has
     * happened.
     */
    private String cuid;

    /**
     * Concurrent because initPageTexts fills it on a background thread while getPageText may read
     * from any thread.
     */
    private Map<String, String> pageTexts = new ConcurrentHashMap<>();

    private DeviceManager deviceManager = new DeviceManager();
    private ILoginAdaptor loginAdaptor;
    private UserInfo userInfo;
    /**
     * Set by initialize; APP adds the app version to the User-Agent, SDK triggers the reflective
     * account library setup.
     */
    private Mode mode;

    /**
     * Holds at most one OAuth flow; startOauth replaces the reference and stopOauth stops it and
     * drops it.
     */
    private BaiduOauth baiduOauth = null;
    private List<AccountObserver> accountObservers = new CopyOnWriteArrayList<>();

    /**
     * 返回User-Agent
     */
    public String getUserAgent() {
        // 安卓版本号
        String userAgent = "android/" + MobileUtils.getOsVersion() + ' ';
        // mode is null before initialize, which also takes the branch without the app version.
        // Example: APP mode, OS "9", app "1.0" gives "android/9 duerhome/1.0 sdk/<sdk version>".
        if (getMode() == Mode.APP) {
            // APP版本
            userAgent += "duerhome/" + MobileUtils.getAppVersion(context) + ' ';
        }
        // The sdk segment is always last, so the string has no trailing space.
        userAgent += "sdk/" + DuerSDK.getDuerSDKVersion();
        ConsoleLogger.printInfo(DuerApp.class, "userAgent: " + userAgent);
        return userAgent;
    }

    /**
     * saveUidAndBduss uses this to decide whether the current access token must be checked against
     * the server.
     */
    public boolean isWebReady() {
        return WebUtils.hasBearerToken();
    }

    /**
     * Stores the value with the flag set to true, the same call verifyUidAndSync makes when the
     * users differ.
     */
    public void syncCookie(String value) {
        WebUtils.setAccessToken(getContext(), value, true);
    }

    /**
     * 根据uid判断前端是否有变
     */
    public void verifyAndSyncCookie(String uid, final IResponseCallback callback) {
        // A null callback makes the whole call a no-op, including the cookie sync.
        if (callback == null) return;
        // With no logged-in user there is nothing to compare, so the token is stored directly and
        // success is reported synchronously.
        if (!isLoggedIn()) {
            syncCookie(uid);
            callback.onSuccess();
            return;
        }
        verifyUidAndSync(getContext(), uid, callback);
    }

    /**
     * Asks the server which uid belongs to the given token; empty means it is stored with flag
     * true, otherwise the current user's info is fetched and its dumi uid compared. Equal uids
     * store with flag false, different ones with true. Errors from either request reach the
     * callback with their code and message unchanged.
     */
    private void verifyUidAndSync(final Context context, final String uid, final IResponseCallback callback) {
        new UserApi().getUserId(uid, new IResponseWithParamCallback<String>() {
            @Override
            public void onSuccess(String remoteUid) {
                if (TextUtils.isEmpty(remoteUid)) {
                    WebUtils.setAccessToken(context, uid, true);
                    callback.onSuccess();
                    return;
                }
                fetchBaiduUserInfo(new IResponseWithParamCallback<BaiduUserInfo>() {
                    @Override
                    public void onSuccess(BaiduUserInfo baiduUserInfo) {
                        // remoteUid is known non-empty here, so calling equals on it cannot throw.
                        if (remoteUid.equals(baiduUserInfo.getDumiUid())) {
                            // 相同用户
                            WebUtils.setAccessToken(context, uid, false);
                        } else {
                            // 不同用户
                            WebUtils.setAccessToken(context, uid, true);
                        }
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(long errorCode, String errorMsg) {
                        callback.onError(errorCode, errorMsg);
                    }
                });
            }

            @Override
            public void onError(long errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    public enum Mode {
        SDK, APP
    }

    /**
     * The outer check skips the lock once the instance exists; the inner one stops two threads
     * that both saw null from creating two instances.
     */
    public static DuerApp getInstance() {
        if (instance == null) {
            synchronized (DuerApp.class) {
                if (instance == null) {
                    instance = new DuerApp();
                }
            }
        }
        return instance;
    }

    /**
     * 同步初始化，应该在Application启动.
     */
    public void init(Application context) {
        initialize(context, Mode.SDK);
    }

    /**
     * A null application throws Error rather than an Exception, so catch (Exception) around this
     * call will not absorb it.
     */
    public void initialize(final Application application, Mode mode) {
        if (application == null) {
            throw new Error("DuerApp must initialize before");
        }
        // 此处是为了避免不必要的初始化：只在主进程中初始化
        String currentPackageName = DuUtils.getProcessName(application);
        // Secondary processes return here, leaving context and mode null and nothing initialized.
        if (!application.getPackageName().equals(currentPackageName)) return;
        context = application;
        this.mode = mode;
        // 初始化SharedPreferences
        PerfrenceHelper.initialize(application.getPackageName());
        BaseApi.initialize(application, new BaiduCookieStore());
        // Work on this thread finishes after initialize returns, so early getPageText calls may
        // see "null" and foreground events are missed until registration completes.
        initInBackground(application);
        ConsoleLogger.init(application);
        // Only SDK mode sets up the account library; it runs after context is assigned because
        // initSapiAccount reads getContext.
        if (mode == Mode.SDK) {
            this.initSapiAccount();
        }
        // 若集成了小葱SDK，则通过反射初始化
        try {
            // Optional integration found by class name; a missing class or method or a throwing
            // initSDK is caught and only logged, so initialize completes either way.
            String xcInitClassName = "com.xiaocong.smarthome.sdkdemo.XCSDKConfigManager";
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            Class clazz = classLoader.loadClass(xcInitClassName);
            Method initMethod = clazz.getDeclaredMethod("initSDK", Application.class);
            initMethod.invoke(null, application);
            ConsoleLogger.printInfo(DuerApp.class, "XiaoCong: 已初始化小葱SDK");
        } catch (Exception e) {
            ConsoleLogger.printInfo(DuerApp.class, "XiaoCong: 未集成小葱SDK");
        }
    }

    /**
     * 线程初始化，但不应该阻塞主线程.
     */
    private void initInBackground(final Application application) {
        // Registers this object for foreground/background callbacks, enables statistics debug and
        // fills the page text table.
        new Thread() {
            @Override
            public void run() {
                LifecycleMonitor.getInstance(application).registerLifecycleCallbacks(DuerApp.this);
                StatisticHelper.enableDebug();
                initPageTexts();
            }
        }.start();
    }

    public DeviceManager getDeviceManager() {
        return deviceManager;
    }

    public void flushStatistics() {
        StatisticHelper.clearStatService();
    }

    /**
     * Lookup order is memory, then web cookie, then saved preferences. Example: memory empty,
     * cookie "A", saved "B" gives "A" and rewrites the stored pair with the current uid; cookie
     * empty gives the saved value, which may also be empty, so isLoggedIn reports false.
     */
    public String getBduss() {
        if (TextUtils.isEmpty(bduss)) {
            ConsoleLogger.printDebugInfo(DuerApp.class, "memory: " + (TextUtils.isEmpty(bduss) ? "empty" : "set"));
            bduss = WebUtils.getBduss();
            ConsoleLogger.printDebugInfo(DuerApp.class, "cookie: " + (TextUtils.isEmpty(bduss) ? "empty" : "set"));
            if (!TextUtils.isEmpty(bduss)) {
                // saveUidAndBduss can start a server request when the web side has a token, so
                // reading bduss can trigger network work.
                if (!bduss.equals(PassCode.getPassword(context))) {
                    // Cookie发生变更，修改留存下来的用户Bduss
                    saveUidAndBduss(context, getUid(), bduss);
                }
            } else {
                bduss = PassCode.getPassword(context);
                ConsoleLogger.printDebugInfo(DuerApp.class, "sp: " + (TextUtils.isEmpty(bduss) ? "empty" : "set"));
            }
        }
        return bduss;
    }

    /**
     * Persists through Util.saveUserInfo as well; logout passes null to clear the stored copy.
     */
    public synchronized void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        Util.saveUserInfo(context, userInfo);
    }

    public void setLoginAdaptor(ILoginAdaptor oauthInterface) {
        this.loginAdaptor = oauthInterface;
    }

    public ILoginAdaptor getLoginAdaptor() {
        return loginAdaptor;
    }

    /**
     * 开始第三方授权登录流程
     */
    public void startOauth(Activity activity, OauthParam oauthParam) {
        startOauth(activity, oauthParam, null);
    }

    /**
     * A null oauthParam does nothing: the callback is never invoked and the held flow stays as it
     * was.
     */
    public void startOauth(Activity activity, OauthParam oauthParam, IOauthCallback callback) {
        if (oauthParam != null) {
            baiduOauth = new BaiduOauth();
            baiduOauth.startOauth(activity, oauthParam, callback);
        }
    }

    /**
     * 关闭授权登录流程
     */
    public void stopOauth() {
        if (baiduOauth != null) {
            baiduOauth.stopOauth();
            baiduOauth = null;
        }
    }

    /**
     * 获取百度账号的帐号信息, 当未登录状态时, 该参数为空
     */
    private String getUid() {
        // Re-read from storage on every call while the cached value is empty, such as after
        // logout.
        if (TextUtils.isEmpty(uid)) {
            uid = PassCode.getAccount(context);
        }
        return uid;
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * 获取CUID
     */
    public String getCuid(Context context) {
        // Uses the caller's context rather than the stored one, so it works before initialize;
        // only a non-empty result is cached.
        if (TextUtils.isEmpty(cuid)) {
            cuid = CommonParam.getCUID(context);
        }
        return cuid;
    }

    public String getCachedCuid() {
        return cuid;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void switchToForeground() {
        ConsoleLogger.printVerboseInfo(DuerApp.class, "switchToForeground");
        // Reconnects the device saved by getLastDevice; with none saved, coming to the foreground
        // does nothing here.
        DuerDevice lastDevice = getLastDevice();
        if (lastDevice != null) {
            lastDevice.connect(getContext());
        }
    }

    @Override
    public void switchToBackground() {
        // do nothing
    }

    /**
     * 记录百度账号的帐号信息
     */
    public void saveUidAndBduss(Context context, String uid, String bduss) {
        // Memory and storage are updated first so getBduss and getUid see the new values even if
        // the check below fails.
        this.bduss = bduss;
        this.uid = uid;
        PassCode.save(context, uid, bduss);
        // Checks whether the current web access token still belongs to this uid; an empty or
        // different server uid clears the token with flag false, for example stored "u1" against
        // server "u2". Request errors are only logged and leave the token as it was.
        if (isWebReady()) {
            new UserApi().getUserId(WebUtils.getAccessToken(), new IResponseWithParamCallback<String>() {
                @Override
                public void onSuccess(String remoteUid) {
                    if (!TextUtils.isEmpty(remoteUid) && remoteUid.equals(uid)) return;
                    WebUtils.setAccessToken(getContext(), "", false);
                }

                @Override
                public void onError(long errorCode, String errorMsg) {
                    ConsoleLogger.printErrorInfo(DuerApp.class, "saveUidAndBduss:::" + errorMsg);
                }
            });

        }
    }

    /**
     * 验证设备信息中的用户是否正确
     */
    public void verifyDeviceUser(final DuerDevice device) {
        // A known uid is verified on the device at once; otherwise the user info is fetched, saved
        // together with the cached bduss field, and then verified. An empty user id from the
        // server ends the call quietly, and a request error shows a toast.
        if (device == null) return;
        String uid = getUid();
        if (!TextUtils.isEmpty(uid)) {
            device.getControllerManager().verifyUser(uid);
            return;
        }
        new UserApi().getDumiUserInfo(context, new NetResultCallBack<DumiUserInfo>() {
            @Override
            public void doSuccess(int requestCode, boolean fromCache, DumiUserInfo dumiUserInfo) {
                if (dumiUserInfo == null || TextUtils.isEmpty(dumiUserInfo.getUserId()))
                    return;
                saveUidAndBduss(context, dumiUserInfo.getUserId(), bduss);
                device.getControllerManager().verifyUser(dumiUserInfo.getUserId());
            }

            @Override
            public void doError(int requestCode, int errno, String error) {
                ToastUtil.toastWarnning(context, error);
            }
        });
    }

    /**
     * 登出Duer
     */
    public void logout() {
        // Memory fields are cleared before stored data, so getters that reload lazily read the
        // cleared storage and cookies instead of stale memory.
        uid = null;
        bduss = null;
        userInfo = null;
        setUserInfo(null);
        PassCode.clear(context);
        // Clears the saved contacts before storing null, then removes cookies from both the
        // network client and the web layer.
        ContactsUtil.clearContacts(ContactsUtil.getContacts(context));
        ContactsUtil.saveContacts(null, context);

        NetTool.getInstance().removeAllCookies();
        WebUtils.clearCookies(context);
    }

    /**
     * 检查是否登录
     */
    public boolean isLoggedIn() {
        // Goes through getBduss, so a check may read cookies or preferences and rewrite the stored
        // account.
        return !TextUtils.isEmpty(getBduss());
    }

    /**
     * 根据记录绑定设备
     *
     * @param context
     * @param device
     * @param callback
     */
    public void bindDevice(Context context, DuerDevice device, final IResponseCallback callback) {
        // Missing context, device or ids report code 2001 when a callback exists; a request
        // failure reports 4001 with the server message, dropping the server errno. Returned data
        // is ignored.
        if (context == null
                || device == null || TextUtils.isEmpty(device.getClientId())
                || TextUtils.isEmpty(device.getDeviceId())) {
            if (callback != null) {
                callback.onError(2001L, "param empty");
            }
            return;
        }
        new HomeApi().getOauthToken(context, device.getClientId(), device.getDeviceId(), new NetResultCallBack() {
            @Override
            public void doSuccess(int requestCode, boolean fromCache, Object data) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void doError(int requestCode, int errno, String error) {
                if (callback != null) {
                    callback.onError(4001L, error);
                }
            }
        });
    }


    /**
     * 更新设备别名（用于与家庭成员共享后区分设备）
     *
     * @param context
     * @param newName
     * @param clientId
     * @param deviceId
     */
    public void updateDeviceName(Context context, String newName, String clientId, String deviceId, IResponseCallback responseCallback) {
        // Empty name or ids return silently without calling the callback; otherwise the ids are
        // wrapped in a payload and sent as a "name" update.
        if (TextUtils.isEmpty(newName)) {
            // 新设备名字不能为空
            return;
        }
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(deviceId)) {
            // deviceInfo必须存在
            return;
        }
        DeviceInfoPayLoad deviceInfoPayLoad = new DeviceInfoPayLoad();
        deviceInfoPayLoad.setClientId(clientId);
        deviceInfoPayLoad.setDeviceId(deviceId);
        updateDeviceInfo(context, "name", newName, deviceInfoPayLoad, responseCallback);
    }

    /**
     * 更新设备信息
     *
     * @param context
     * @param type
     * @param value
     * @param deviceInfoPayLoad
     * @param responseCallback
     */
    public void updateDeviceInfo(Context context, String type, String value, DeviceInfoPayLoad deviceInfoPayLoad, final IResponseCallback responseCallback) {
        // Same silent returns as updateDeviceName; value may be empty and is passed on unchecked.
        // Unlike bindDevice, failures forward the server errno.
        if (context == null) {
            // context不能为空
            return;
        }
        if (TextUtils.isEmpty(type)) {
            // 设备信息类型不能为空
            return;
        }
        if (deviceInfoPayLoad == null) {
            // deviceInfo不能为空
            return;
        }
        new HomeApi().updateDevice(context, type, value, deviceInfoPayLoad, new NetResultCallBack() {

            @Override
            public void doSuccess(int requestCode, boolean fromCache, Object data) {
                if (responseCallback != null) {
                    responseCallback.onSuccess();
                }
            }

            @Override
            public void doError(int requestCode, int errno, String error) {
                if (responseCallback != null) {
                    responseCallback.onError(errno, error);
                }
            }
        });
    }

    /**
     * 根据clientId与deviceId查询设备名称
     *
     * @param context
     * @param clientId 厂商唯一标示
     * @param deviceId 设备在厂商平台的唯一ID
     */
    public String getDeviceName(Context context, String clientId, String deviceId) {
        // Delegates with type "name", so it returns null whenever the binding data has no target.
        return queryDeviceInfo(context, "name", clientId, deviceId);
    }

    /**
     * 查询设备信息
     *
     * @param context
     * @param type
     * @param clientId
     * @param deviceId
     */
    public String queryDeviceInfo(Context context, String type, String clientId, String deviceId) {
        // Only "name" and "tone" are read from the bound device's target; any other type, or a
        // missing response, data or target, yields null.
        if (TextUtils.isEmpty(type)) {
            // 设备信息类型不能为空
            return null;
        }
        SyncResponse<EntryResponse<BindDeviceInfo>> response =
                new InitStatusApi().getBindDeviceInfo(context, clientId, deviceId);
        if (response != null && response.getData() != null &&
                response.getData().getTarget() != null) {
            if ("name".equals(type)) {
                return response.getData().getTarget().getName();
            } else if ("tone".equals(type)) {
                return response.getData().getTarget().getTone();
            }
        }
        return null;
    }

    /**
     * 移除设备
     *
     * @param device
     */
    public void removeDevice(DuerDevice device, final IResponseCallback callback) {
        // Passes deviceId before clientId, the reverse of the order bindDevice uses for
        // getOauthToken. Server errno and message reach the callback unchanged.
        new HomeApi().unbindDevice(getContext(), device.getDeviceId(), device.getClientId(), new NetResultCallBack() {
            @Override
            public void doSuccess(int requestCode, boolean fromCache, Object data) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void doError(int requestCode, int errno, String error) {
                if (callback != null) {
                    callback.onError(errno, error);
                }
            }
        });
    }

    public String getPageText(String key) {
        String pageText = pageTexts.get(key);
        // Returns the text "null", never a Java null, for missing or empty entries, so callers
        // cannot tell them apart from entries stored as "null".
        if (pageText == null || pageText.isEmpty()) return "null";
        return pageText;
    }

    /**
     * Keys follow a page name plus an index; filled once on the background thread started by
     * initialize.
     */
    private void initPageTexts() {
        pageTexts.put("Home_Page_0", "首页发现设备");
        pageTexts.put("Home_Page_1", "首页点选设备");
        pageTexts.put("Home_Page_2", "首页横滑");
        pageTexts.put("My_Place_0", "个人中心个人主页");
        pageTexts.put("My_Place_1", "个人中心资源账号");
        pageTexts.put("My_Place_2", "个人中心订单信息");
        pageTexts.put("My_Place_3", "个人中心关于帮助");
        pageTexts.put("Search_Device_0", "发现设备通过设备类型添加");
        pageTexts.put("Search_Device_1", "发现设备重新发现");
        pageTexts.put("Device_Type_0", "设备类型");
        pageTexts.put("Device_Info_0", "设备详情页设置");
        pageTexts.put("Device_Info_1", "设备详情页当前设备");
        pageTexts.put("Device_Info_2", "设备详情页对话记录");
        pageTexts.put("Device_Info_3", "设备详情页技能商店");
        pageTexts.put("Device_Config_0", "设备设置播报音色");
        pageTexts.put("Device_Config_1", "设备设置删除设备");
        pageTexts.put("Device_Tone_0", "设备音色");
        pageTexts.put("My_Page_0", "个人主页退出登录");
        pageTexts.put("Resource_Account_0", "资源账号");
        pageTexts.put("Resource_Account_1", "资源账号返回");
        pageTexts.put("Resource_Account_2", "资源账号关闭");
        pageTexts.put("Order_Info_1", "订单信息全部");
        pageTexts.put("Order_Info_2", "订单信息待支付");
        pageTexts.put("Order_Info_3", "订单信息已完成");
        pageTexts.put("Order_Info_4", "订单信息关闭");
        pageTexts.put("Help_0", "关于帮助用户反馈");
        pageTexts.put("Help_1", "关于帮助常见问题");
        pageTexts.put("Help_2", "关于帮助法律协议");
        pageTexts.put("Feedback_4", "意见反馈反馈历史");
        pageTexts.put("Dialogue_0", "对话记录服务卡");
        pageTexts.put("Dialogue_1", "对话记录用户卡");
        pageTexts.put("Music_History_0", "null");
        pageTexts.put("Music_History_1", "null");
        pageTexts.put("Music_History_2", "null");
        pageTexts.put("Player_0", "播放器播放/暂停");
        pageTexts.put("Player_1", "播放器下一首");
        pageTexts.put("Player_2", "播放器上一首");
        pageTexts.put("Player_3", "播放器横滑");
        pageTexts.put("Floating_Player_0", "悬浮播放器播放/暂停");
        pageTexts.put("Floating_Player_1", "悬浮播放器下一首");
        pageTexts.put("Floating_Player_2", "音量按钮");
        pageTexts.put("Volume_0", "调节音量");
        pageTexts.put("Volume_1", "静音");
        pageTexts.put("Network_AP_0", "连接设备下一步");
        pageTexts.put("Network_AP_1", "连接设备返回");
        pageTexts.put("Network_Pair_0", "配对下一步");
        pageTexts.put("Network_Pair_1", "配对返回");
        pageTexts.put("Network_Ready_0", "准备联网下一步");
        pageTexts.put("Network_Ready_1", "准备联网返回");
        pageTexts.put("Network_WIFI_0", "设置WIFI更换");
        pageTexts.put("Network_WIFI_1", "设置WIFI输入密码");
        pageTexts.put("Network_WIFI_2", "设置WIFI点击显示隐藏密码");
        pageTexts.put("Network_WIFI_3", "设置WIFI下一步");
        pageTexts.put("Network_WIFI_4", "设置WIFI返回");
        pageTexts.put("RD_AP_0", "开始连接DuerOS设备热点");
        pageTexts.put("RD_AP_1", "连接DuerOS设备热点成功");
        pageTexts.put("RD_AP_2", "连接DuerOS设备热点失败");
        pageTexts.put("RD_AP_3", "开始连接socket server");
        pageTexts.put("RD_AP_4", "连接socket server成功");
        pageTexts.put("RD_AP_5", "连接socket server失败");
        pageTexts.put("RD_AP_6", "协议交换失败");
        pageTexts.put("RD_AP_7", "配网成功");
        pageTexts.put("RD_AP_8", "配网失败");
        pageTexts.put("RD_DISCOVERY_0", "配网后开始做局域网扫描");
        pageTexts.put("RD_DISCOVERY_1", "扫描到指定的待配对设备");
        pageTexts.put("RD_PAIRING_0", "开始配对");
        pageTexts.put("RD_PAIRING_1", "开始云端设备绑定");
        pageTexts.put("RD_PAIRING_2", "设备绑定成功");
        pageTexts.put("RD_PAIRING_3", "设备绑定失败");
        pageTexts.put("RD_PAIRING_4", "开始连接socket server");
        pageTexts.put("RD_PAIRING_5", "连接socket server成功");
        pageTexts.put("RD_PAIRING_6", "连接socket server失败");
        pageTexts.put("RD_PAIRING_7", "配对成功");
        pageTexts.put("RD_PAIRING_8", "配对失败");
    }

    /**
     * 获取最后登录的设备
     */
    public DuerDevice getLastDevice() {
        String lastDeviceInfo = PerfrenceHelper.getString(context, "last_device_info");
        if (!TextUtils.isEmpty(lastDeviceInfo)) {
            // Stored as two ids joined by the split token, and the second piece is passed first to
            // getDuerDevice. Example: "c_SPLIT_TOKEN_d" calls getDuerDevice("d", "c"). split drops
            // trailing empty pieces, so "c_SPLIT_TOKEN_" has one piece and returns null, as do
            // three or more pieces.
            String[] infos = lastDeviceInfo.split("_SPLIT_TOKEN_");
            if (infos.length == 2) { // 分别保存了clientId 与 deviceId
                return DuerSDK.getDuerDevice(infos[1], infos[0]);
            }
        }
        return null;
    }

    /**
     * 请求百度个人信息
     *
     * @param baiduUserInfoIResponseWithParamCallback
     */
    public void fetchBaiduUserInfo(final IResponseWithParamCallback<BaiduUserInfo> baiduUserInfoIResponseWithParamCallback) {
        // The callback is dereferenced without a null check, so it must not be null. No data or an
        // empty user id gives 5003; any request error gives 5004 and drops the server message. Id,
        // name, head image, phone and email are copied.
        new UserApi().getDumiUserInfo(context, new NetResultCallBack<DumiUserInfo>() {
            @Override
            public void doSuccess(int requestCode, boolean fromCache, DumiUserInfo dumiUserInfo) {
                if (dumiUserInfo == null || TextUtils.isEmpty(dumiUserInfo.getUserId())) {
                    baiduUserInfoIResponseWithParamCallback.onError(5003L,
                            "request BaiduUserInfo failure: no data!");
                    return;
                }
                BaiduUserInfo baiduUserInfo = new BaiduUserInfo(dumiUserInfo.getUserId(),
                        dumiUserInfo.getUserName(),
                        dumiUserInfo.getHeadImg());
                baiduUserInfo.setPhone(dumiUserInfo.getPhone());
                baiduUserInfo.setEmail(dumiUserInfo.getEmail());
                baiduUserInfoIResponseWithParamCallback.onSuccess(baiduUserInfo);
            }

            @Override
            public void doError(int requestCode, int errno, String error) {
                baiduUserInfoIResponseWithParamCallback.onError(5004L,
                        "network error!!");
            }
        });
    }

    /**
     * 请求百度个人信息
     *
     * @param iGetBaiduUserInfoCallback
     */
    @Deprecated
    public void getBaiduUserInfo(final IGetBaiduUserInfoCallback iGetBaiduUserInfoCallback) {
        // Null callbacks are tolerated here; the long codes are narrowed to int, which keeps 5003
        // and 5004 intact.
        fetchBaiduUserInfo(new IResponseWithParamCallback<BaiduUserInfo>() {
            @Override
            public void onSuccess(BaiduUserInfo baiduUserInfo) {
                if (iGetBaiduUserInfoCallback != null) {
                    iGetBaiduUserInfoCallback.onSuccess(baiduUserInfo);
                }
            }

            @Override
            public void onError(long errorCode, String errorMsg) {
                if (iGetBaiduUserInfoCallback != null) {
                    iGetBaiduUserInfoCallback.onError((int) errorCode, errorMsg);
                }
            }
        });
    }

    private void initSapiAccount() {
        // Builds a configuration through the builder's Context constructor, product line settings
        // and security settings, then passes it to the account manager singleton's init. Any
        // reflective or runtime failure is caught and its message logged, so initialize carries
        // on.
        try {
            // 以反射方式初始化SAPI，未集成时仅记录日志
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            Class builderClass = classLoader.loadClass("com.baidu.sapi2.SapiConfiguration$Builder");
            Constructor constructor = builderClass.getDeclaredConstructor(new Class[] { Context.class });
            Object builder = constructor.newInstance(new Object[] { getContext() });

            Method setProductLineInfoMethod = builderClass.getDeclaredMethod("setProductLineInfo", new Class[] { String.class, String.class, String.class });
            // Each builder call's return value feeds the next call, so the chain depends on these
            // methods returning a usable builder.
            Object tempBuilder = setProductLineInfoMethod.invoke(builder,
                    "superxiaodu",
                    "1",
                    "YOUR_SAPI_APP_SIGN_KEY");

            Method sofireSdkConfigMethod = builderClass.getDeclaredMethod("sofireSdkConfig", new Class[] { String.class, String.class, int.class });
            tempBuilder = sofireSdkConfigMethod.invoke(tempBuilder,
                    "YOUR_SOFIRE_APP_KEY",
                    "YOUR_SOFIRE_SECRET_KEY",
                    0);

            Method buildMethod = builderClass.getDeclaredMethod("build");
            Object config = buildMethod.invoke(tempBuilder);

            // Loaded only to name the parameter type that init is looked up with.
            Class configurationClass = classLoader.loadClass("com.baidu.sapi2.SapiConfiguration");

            Class accountManagerClass = classLoader.loadClass("com.baidu.sapi2.SapiAccountManager");
            Method getInstanceMethod = accountManagerClass.getDeclaredMethod("getInstance");
            Object accountManager = getInstanceMethod.invoke(null);
            Method initMethod = accountManagerClass.getDeclaredMethod("init", new Class[] { configurationClass });
            initMethod.invoke(accountManager, config);
        } catch (Exception ex) {
            ConsoleLogger.printInfo(DuerApp.class, "initSapiAccountManager: " + ex.getMessage());
        }
    }
}
