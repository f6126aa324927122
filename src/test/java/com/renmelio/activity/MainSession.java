package com.renmelio.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.baidu.cloud.BaiduCloud;
import com.baidu.duer.smartmate.CloudSession;
import com.baidu.speaker.Speaker;
import com.renmelio.constant.Constant;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * 测试共用：以 MApplication 启动 App（同一 JVM 里每个测试都是一次新进程），登录新账号，给账号绑定音箱替身
 */
public final class MainSession {

    /** 登录一个新账号，返回 uid */
    static String signIn() throws Exception {
        CloudSession.WebViewCookies.install();
        BaiduCloud.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return CloudSession.signInNewAccount(activity);
    }

    /** 云端给账号绑定一台音箱，并让它"通电"（经云端中转可达） */
    public static Speaker speaker(String uid, String cuid, String name) {
        BaiduCloud.addSpeaker(uid, Constant.cli, cuid, name);
        Speaker speaker = new Speaker(Constant.cli, cuid);
        speaker.setUser(uid);
        speaker.setInfo("mac", "00:22:6C:" + cuid.length() + "0:AB:CD");
        speaker.setInfo("ip", "127.0.0.1");
        speaker.setInfo("software_version", "3.6.7000");
        speaker.setInfo("protocol_version", "2.1");
        speaker.setInfo("device_version", "DS-1831");
        return speaker;
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** 主线程时钟前进 ms 毫秒 */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** 等到条件成立（至多 20 秒）；主线程时钟随真实时间前进，延时任务如在真机上一样按时执行 */
    static void until(Callable<Boolean> done) throws Exception {
        long start = System.currentTimeMillis();
        long last = start;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() - start < 20000);
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            idle(now - last);
            last = now;
        }
    }

    /** 跟随 activity 启动的下一个页面（BaseActivity 承载的 Fragment 页） */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
