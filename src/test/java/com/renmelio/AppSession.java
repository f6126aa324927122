package com.renmelio;

import static com.baidu.duer.smartmate.CloudSession.await;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baidu.cloud.BaiduCloud;
import com.baidu.duer.smartmate.CloudSession;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.login.LoginActivity;
import com.baidu.sapi2.SapiLoginActivity;
import com.renmelio.activity.LaunchActivity;
import com.baidu.DemoApp;
import com.renmelio.base.MApplication;
import com.renmelio.device.DevManager;
import com.renmelio.server.LogServer;
import com.renmelio.server.UpdateServer;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import baidu.com.matedemo.R;

/**
 * 测试共用：以真正的 MApplication 启动 App，跟随 App 打开的页面，经登录页登录
 */
public final class AppSession {
    /** 更新服务器与日志服务器替身，每个 JVM 一份 */
    public static UpdateServer update;
    public static LogServer log;

    /**
     * 就是 MApplication；Robolectric 每个测试新建 Application 而静态单例还在，这里如进程重启一样先丢掉它们
     * （默认 EventBus 已存在时 installDefaultEventBus 会抛异常）
     */
    public static class App extends MApplication {
        @Override
        public void onCreate() {
            forget();
            super.onCreate();
        }
    }

    /** 丢掉进程内的单例（EventBus、DuerApp、DevManager、DemoApp），如同进程重启 */
    public static void forget() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(DuerApp.class, "instance", null);
        ReflectionHelpers.setStaticField(DevManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DemoApp.class, "instance", null);
    }

    /** 起动云端、更新、日志替身；更新服务器先不提供新版本 */
    public static void startStandIns() throws Exception {
        CloudSession.WebViewCookies.install();
        BaiduCloud.start();
        if (update == null) {
            update = new UpdateServer();
            update.start();
            log = new LogServer();
            log.start();
        }
        update.offer(null, null, null);
    }

    /** 如桌面图标一样启动 LaunchActivity */
    public static ActivityController<LaunchActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), LaunchActivity.class.getName());
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup();
    }

    /** 已允许过权限、不是首次启动：启动后等启动页的 1 秒，跟到下一页 */
    public static <T extends Activity> T start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LaunchActivity splash = launch().get();
        idle(1000);
        return follow(splash);
    }

    /** follow 最近打开的页面的 controller（用来关闭它） */
    public static ActivityController<? extends Activity> last;

    /** 打开 from 刚启动的页面（如 Android 一样创建、显示） */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        last = controller;
        return controller.get();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** 在 LoginActivity 点登录按钮，在百度登录页填账号密码，返回登录后打开的页面 */
    public static <T extends Activity> T signIn(LoginActivity page, String name, String password) throws Exception {
        page.findViewById(R.id.get_start_btn).performClick();
        SapiLoginActivity sapi = follow(page);
        ViewGroup form = (ViewGroup) ((ViewGroup) sapi.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(name);
        ((EditText) form.getChildAt(1)).setText(password);
        form.getChildAt(2).performClick();
        await(page::isFinishing);
        return follow(page);
    }
}
