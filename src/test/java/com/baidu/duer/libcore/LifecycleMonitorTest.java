package com.baidu.duer.libcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * activity启动、停止时LifecycleMonitor报告切到前台、后台；removeAllActivity结束保存的activity
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LifecycleMonitorTest {

    @Test
    public void reportsForegroundAndBackground() {
        final List<String> events = new ArrayList<>();
        // 单例可能绑定在之前测试的 Application 上
        ReflectionHelpers.setStaticField(LifecycleMonitor.class, "instance", null);
        LifecycleMonitor monitor = LifecycleMonitor.getInstance(RuntimeEnvironment.getApplication());
        monitor.registerLifecycleCallbacks(new LifecycleMonitor.Callback() {
            @Override
            public void switchToForeground() {
                events.add("foreground");
            }

            @Override
            public void switchToBackground() {
                events.add("background");
            }
        });
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        assertTrue(monitor.isRuningForground());
        second.pause().stop();
        assertEquals("[foreground, background]", events.toString());
        assertTrue(!monitor.isRuningForground());

        monitor.removeAllActivity();
        assertTrue(first.get().isFinishing() && second.get().isFinishing());
    }
}
