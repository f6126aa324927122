/*
 * Tracks whether the app is in the foreground by counting activities that have started but not yet
 * stopped, using lifecycle callbacks registered once on the Application. A single lazily built
 * instance owns that count, the foreground flag and one optional Callback. The Callback is told
 * each time the count moves between zero and non-zero. Created and destroyed activities are also
 * handed to a ClassUtil so they can later be removed together.
 */
package com.baidu.duer.libcore;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.baidu.duer.libcore.util.ClassUtil;
import com.baidu.duer.libcore.util.ConsoleLogger;

import java.util.LinkedList;
import java.util.List;

/**
 * application生命周期管理者
 */
public class LifecycleMonitor {
    private static LifecycleMonitor instance;
    private List<Activity> activities = new LinkedList<>();
    private ClassUtil classUtil = null;
    /**
     * Only one listener is held, so registering again replaces it, and it hears only switches that
     * happen after registration.
     */
    private Callback callback;
    /**
     * Started minus stopped activities: A starts (0 to 1, foreground), B starts (2), A stops (1,
     * no event), B stops (0, background).
     */
    private int activityCount;
    private boolean isForeground;

    private LifecycleMonitor(Application application) {
        // With no Application, nothing is registered, so the count stays 0 and isRuningForground
        // stays false, and the cached instance keeps this state for later calls.
        if (application == null) {
            return;
        }
        // 创建classUtil实例，并注册生命周期回调
        classUtil = new ClassUtil();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // 将activity加入classUtil中的activity链表
                if (classUtil != null) {
                    classUtil.addActivity(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Only the first started activity raises the foreground event; later starts just
                // increase the count.
                if (activityCount == 0) {
                    ConsoleLogger.printVerboseInfo(LifecycleMonitor.class, ">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
                    if (callback != null) {
                        callback.switchToForeground();
                    }
                    isForeground = true;
                }
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
                // 数量为0 切到后台
                if (activityCount == 0) {
                    ConsoleLogger.printVerboseInfo(LifecycleMonitor.class, ">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
                    if (callback != null) {
                        callback.switchToBackground();
                    }
                    isForeground = false;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (classUtil != null) {
                    classUtil.removeActivity(activity);
                }
            }
        });
    }

    /**
     * The Application argument is used only by the call that builds the instance; later calls
     * return the cached one and ignore it.
     */
    public static LifecycleMonitor getInstance(Application application) {
        if (instance == null) {
            synchronized (LifecycleMonitor.class) {
                if (instance == null) {
                    instance = new LifecycleMonitor(application);
                }
            }
        }
        return instance;
    }

    public void registerLifecycleCallbacks(Callback callback) {
        this.callback = callback;
    }

    /**
     * 删除当前保存的全部activity
     */
    public void removeAllActivity(){
        if(classUtil != null){
            classUtil.removeAllActivity();
        }
    }

    public boolean isRuningForground() {
        return isForeground;
    }

    /** 应用切换前后台回调接口 */
    public interface Callback {
        /** 切换到前台 */
        void switchToForeground();

        /** 切换到后台 */
        void switchToBackground();
    }
}
