/*
 * Sets up the app process: crash reporting, a default EventBus, the Duer SDK and a connectivity
 * receiver, then tracks activities through lifecycle callbacks. Created activities are kept in an
 * ordered list and dropped on destroy. The last resumed activity is held weakly so that an expired
 * BDUSS can start a new login on it. The receiver records Wi-Fi state and posts enable or disable
 * messages on the bus. Other code reaches the instance through the static me() and can finish
 * activities through the list.
 */
package com.renmelio.base;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.baidu.duer.libcore.api.IBdussExpiredCallback;
import com.baidu.duer.libcore.error.OnCrashHandle;
import com.baidu.duer.libcore.error.UncatchExceptionHandler;
import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.oauth.ILoginCallback;
import com.renmelio.activity.MainActivity;
import com.renmelio.message.MessageUpdateObject;
import com.renmelio.message.MsgType;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MApplication extends Application implements IBdussExpiredCallback {
    private boolean isWiFiConnect = false;
    private WeakReference<Activity> mCurrentActivity;
    /**
     * Set in onCreate, so me() and getAppContext() return null before then.
     */
    private static Context appContext;
    private List<Activity> activities = new ArrayList<>();

    public static MApplication me() {
        // The cast holds because appContext is assigned only this application object.
        return (MApplication) appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        appContext = this;
        /**
         * 是否输出debug日志
         * 因为libDui使用了EventBus,查找订阅这类事件的订阅者, 如果找不到,EventBus会输出警告日志, 这影响我们排查问题
         * 这里设置为false,去除这些log
         */
        EventBus.builder().logNoSubscriberMessages(false).installDefaultEventBus();

        // Must come after the bus is installed, because the receiver posts through
        // EventBus.getDefault(), and EventBus refuses to install a default once one exists.
        registerWifiCast();
        DuerSDK.initialize(this);
        /**
         * 关闭SDK输出的所有日志信息
         */
        DuerSDK.closeAllLogs(true);
        DuerSDK.getDuerSDKVersion();
        new UncatchExceptionHandler().init(this, new OnCrashHandle() {
            @Override
            public void crashHandle(Throwable e) {
                ConsoleLogger.printException(MApplication.class, e);
            }
        });
        // Lifecycle callbacks exist from API 14. Below that, neither the activity list nor
        // mCurrentActivity is filled, so bdussHasExpired does nothing.
        if (Build.VERSION.SDK_INT >= 14) {
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity,
                                                        Bundle outState) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Held weakly so a finished activity can still be collected; get() may then
                    // return null.
                    mCurrentActivity = new WeakReference<>(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    removeActivity(activity);
                }

                @Override
                public void onActivityCreated(Activity activity,
                                              Bundle savedInstanceState) {
                    addActivity(activity);
                }
            });
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        /**
         * SDK反初始化
         */
        DuerSDK.uninitialize(this);
    }

    /**
     * bduss失效时,用当前显示的activity重新登录
     */
    @Override
    public void bdussHasExpired(int errorCode, String message) {
        // Null until some activity has resumed. The login callbacks ignore every outcome.
        if (mCurrentActivity != null) {
            DuerSDK.login(mCurrentActivity.get(), new ILoginCallback() {

                @Override
                public void onError(int error, String message) {

                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Runs for each connectivity broadcast. Only CONNECTED and DISCONNECTED change the flag and
     * post a message; other states such as CONNECTING leave both as they were.
     */
    BroadcastReceiver WifiCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo wifiNetworkInfo = connectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    NetworkInfo.State wifiState = wifiNetworkInfo.getState();
                    if (wifiState == NetworkInfo.State.CONNECTED) {
                        isWiFiConnect = true;
                        EventBus.getDefault().post(
                                new MessageUpdateObject(MsgType.TYPE_WIFI_ENABLE, null));
                    } else if (wifiState == NetworkInfo.State.DISCONNECTED) {
                        isWiFiConnect = false;
                        EventBus.getDefault().post(
                                new MessageUpdateObject(MsgType.TYPE_WIFI_DISABLE, null));
                    }
                }
            }
        }
    };

    /**
     * Called from onActivityCreated. The list keeps strong references until onActivityDestroyed
     * removes them.
     */
    public void addActivity(Activity activity) {
        if (activities != null) {
            if (activities.contains(activity))
                activities.remove(activity);//已存在则先移除,再加到集合末尾.
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        if (activities != null && activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    public void gotoMainActivity() {
        // Finished activities are gathered first and removed after the loop, since removing from
        // activities while iterating it would throw ConcurrentModificationException.
        List<Activity> retList = new ArrayList<>();
        for (Activity item : activities) {
            if (!(item instanceof MainActivity)) {
                item.finish(); //先finish
                retList.add(item);
            }
        }
        activities.removeAll(retList);
    }

    /**
     * The list is cleared after the loop, not inside it, to avoid changing it during iteration;
     * later destroy callbacks then find nothing to remove.
     */
    private void finishAllActivity() {
        for (Activity item : activities) {
            item.finish(); //先finish
        }
        activities.clear();
    }

    public void exitApp() {
        finishAllActivity();
        // The process ends with status 0 straight after the finish requests.
        System.exit(0);
    }

    public List<Activity> getActivities() {
        return activities;
    }

    private boolean isWritable = false;

    public boolean isWritable() {
        // Reads the current WRITE_EXTERNAL_STORAGE grant on every call rather than the isWritable
        // field.
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    public void setWritable(boolean writable) {
        if (isWritable != writable) {
            this.isWritable = writable;
        }
    }

    public boolean isReadableWifi(){
        // Before API 23, permissions are granted at install, so true is returned without a check.
        // From 23 onward, the coarse-location grant, which Wi-Fi scan results need, decides.
        return Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }


    private boolean isRegistered = false;
    private void registerWifiCast() {
        // The flag stops the receiver from being registered a second time if this is called again.
        if (!isRegistered) {
            //初始化一个IntentFilter对象
            IntentFilter filter = new IntentFilter();
            //添加接收网络连接状态改变的Action
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            //注册一个广播(动态)
            registerReceiver(WifiCast, filter);
            isRegistered = true;
        }

    }
}
