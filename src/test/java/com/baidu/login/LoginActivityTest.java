package com.baidu.login;

import static com.baidu.duer.smartmate.CloudSession.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.cloud.BaiduCloud;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.renmelio.AppSession;
import com.renmelio.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 登录页：点登录按钮经百度登录页登录后进入主页；登录页与主页打开时都检查新版本
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppSession.App.class)
public class LoginActivityTest {

    @Test
    public void signInOpensMainAndChecksUpdate() throws Exception {
        AppSession.startStandIns();
        BaiduCloud.addAccount("login", "pw-login");
        int checks = AppSession.update.checks();
        LoginActivity login = AppSession.start();
        MainActivity main = AppSession.signIn(login, "login", "pw-login");
        assertTrue(DuerSDK.isLogin());
        assertTrue(login.isFinishing());
        assertFalse(main.isFinishing());
        await(() -> AppSession.update.checks() == checks + 2);
    }
}
