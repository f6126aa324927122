package com.baidu.duer.smartmate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.RoboCookieManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.baidu.cloud.BaiduCloud;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.oauth.ILoginCallback;
import com.baidu.sapi2.SapiLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCookieManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 测试共用：经云端替身登录，授权页，等待主线程回调
 */
public final class CloudSession {

    /** 登录回调记录为 completed / error:code / cancel */
    public static class Login implements ILoginCallback {
        public String result;

        @Override
        public void onCancel() {
            result = "cancel";
        }

        @Override
        public void onError(int code, String msg) {
            result = "error:" + code;
        }

        @Override
        public void onCompleted() {
            result = "completed";
        }
    }

    /** 收到已过期的 cookie 时，WebView 删掉同名 cookie；Robolectric 的 RoboCookieManager 只是忽略它 */
    public static class WebViewCookies extends RoboCookieManager {
        @Override
        public void setCookie(String url, String value) {
            super.setCookie(url, value);
            if (value.contains("1970")) {
                String name = value.substring(0, value.indexOf('=')).trim();
                Object host = ReflectionHelpers.callStaticMethod(RoboCookieManager.class, "getCookieHost",
                        ReflectionHelpers.ClassParameter.from(String.class, url));
                List<?> store = ReflectionHelpers.getField(this, "store");
                store.removeIf(c -> name.equals(ReflectionHelpers.callInstanceMethod(c, "getName"))
                        && Objects.equals(host, ReflectionHelpers.getField(c, "mHostname")));
            }
        }

        public static void install() {
            ReflectionHelpers.setStaticField(ShadowCookieManager.class, "cookieManager", new WebViewCookies());
        }
    }

    /** 模拟进程重启：丢掉 DuerApp 单例，如 MApplication.onCreate 一样初始化 */
    @SuppressWarnings("unchecked")
    public static <T extends Application> T restart() throws Exception {
        Field instance = DuerApp.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        T app = (T) RuntimeEnvironment.getApplication();
        DuerSDK.initialize(app);
        DuerSDK.closeAllLogs(false);
        return app;
    }

    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * SDK 的授权页、设备码页（对话框里的 WebView）由云端替身作答；WebView 在 Robolectric 中不联网，
     * 这里按它的方式带上 .baidu.com 的 cookie 逐个跟随跳转，直到页面拦下地址或关闭
     */
    public static void approveOauthPage(Dialog dialog) throws Exception {
        View page = dialog.findViewById(android.R.id.content);
        while (!(page instanceof WebView)) {
            page = ((ViewGroup) page).getChildAt(0);
        }
        WebView webView = (WebView) page;
        OkHttpClient browser = new OkHttpClient.Builder().followRedirects(false).build();
        String url = shadowOf(webView).getLastLoadedUrl();
        while (dialog.isShowing() && !shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url)) {
            Request.Builder request = new Request.Builder().url(url);
            String cookies = CookieManager.getInstance().getCookie(".baidu.com");
            if (cookies != null) {
                request.header("Cookie", cookies);
            }
            try (Response response = browser.newCall(request.build()).execute()) {
                url = response.header("Location");
            }
        }
    }

    /** DuerSDK.login 打开登录页，填入账号密码后提交 */
    public static ActivityController<SapiLoginActivity> openSignIn(Activity activity, Login login) {
        BaiduCloud.start();
        DuerSDK.login(activity, login);
        Intent page = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(SapiLoginActivity.class, page).setup();
    }

    /** 新建一个账号（名字不重复）并登录，返回 uid */
    public static String signInNewAccount(Activity activity) throws Exception {
        String name = "account-" + System.nanoTime();
        String uid = BaiduCloud.addAccount(name, "pw");
        signIn(activity, name, "pw");
        return uid;
    }

    public static String signIn(Activity activity, String name, String password) throws Exception {
        final Login login = new Login();
        SapiLoginActivity page = openSignIn(activity, login).get();
        ViewGroup form = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(name);
        ((EditText) form.getChildAt(1)).setText(password);
        form.getChildAt(2).performClick();
        await(() -> login.result != null);
        return login.result;
    }
}
