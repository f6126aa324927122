package com.baidu.duer.smartmate.out;

import static com.baidu.duer.smartmate.CloudSession.await;
import static com.baidu.duer.smartmate.CloudSession.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.baidu.cloud.BaiduCloud;
import com.baidu.duer.smartmate.CloudSession;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.net.result.NetResultCallBack;
import com.baidu.duer.smartmate.home.data.HomeApi;
import com.baidu.duer.smartmate.out.bean.DeviceBean;
import com.baidu.duer.smartmate.out.oauth.IOauthCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.baidu.duer.smartmate.protocol.dpp.bean.DeviceStatus;
import com.baidu.duer.smartmate.proxy.bean.AlertMessage;
import com.baidu.duer.smartmate.proxy.SendMessageStatus;
import com.baidu.duer.smartmate.web.utils.WebUtils;
import com.baidu.sapi2.SapiLoginActivity;
import com.renmelio.AppSession;
import com.renmelio.base.MApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * DuerSDK / DuerDevice 的账号部分，经云端替身
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppSession.App.class)
public class DuerSDKTest {
    private static final String CLIENT = "client-doss";

    private MApplication app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        CloudSession.WebViewCookies.install();
        restart();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** 模拟进程重启：丢掉 DuerApp 单例，如 MApplication.onCreate 一样初始化 */
    private void restart() throws Exception {
        app = CloudSession.restart();
    }

    private List<DeviceBean> list() throws Exception {
        final List<DeviceBean>[] result = new List[1];
        final String[] error = new String[1];
        DuerSDK.getDeviceListByClientId(app, CLIENT, new IResponseWithParamCallback<List<DeviceBean>>() {
            @Override
            public void onSuccess(List<DeviceBean> beans) {
                result[0] = beans;
            }

            @Override
            public void onError(long code, String msg) {
                error[0] = code + ":" + msg;
            }
        });
        await(() -> result[0] != null || error[0] != null);
        return result[0];
    }

    private static class Done implements IResponseCallback {
        String result;

        @Override
        public void onSuccess() {
            result = "ok";
        }

        @Override
        public void onError(long code, String msg) {
            result = "error:" + code;
        }
    }

    private void run(Done done) throws Exception {
        await(() -> done.result != null);
        assertEquals("ok", done.result);
    }

    @Test
    public void initializeSetsUpDuerAppAndClosesLogs() throws Exception {
        assertSame(app, DuerApp.getInstance().getContext());
        assertEquals("2.0.0", DuerSDK.getDuerSDKVersion());
        DuerSDK.closeAllLogs(true);
        ShadowLog.clear();
        DuerSDK.isLogin();
        assertTrue(ShadowLog.getLogs().isEmpty());

        BaiduCloud.start();
        DuerDevice device = DuerSDK.getDuerDevice("cuid-init", CLIENT);
        device.connect(app);
        DuerSDK.uninitialize(app);
        // 连接已释放：消息不再发出，当场以 UNKNOWN 交回
        final SendMessageStatus[] status = new SendMessageStatus[1];
        device.sendMessage("{}", (s, content) -> status[0] = s);
        assertEquals(SendMessageStatus.UNKNOWN, status[0]);
    }

    @Test
    public void loginLogoutAndRestart() throws Exception {
        BaiduCloud.addAccount("alice", "pw-alice");
        assertEquals("error:4", signIn(activity, "alice", "wrong"));
        assertFalse(DuerSDK.isLogin());

        CloudSession.Login left = new CloudSession.Login();
        CloudSession.openSignIn(activity, left).pause().stop().destroy();
        assertEquals("cancel", left.result);

        assertEquals("completed", signIn(activity, "alice", "pw-alice"));
        assertTrue(DuerSDK.isLogin());
        assertNotNull(WebUtils.getBduss());

        CookieManager.getInstance().removeAllCookies(null);
        restart();
        assertTrue(DuerSDK.isLogin());

        final boolean[] completed = new boolean[1];
        DuerSDK.logout(app, () -> completed[0] = true);
        assertTrue(completed[0]);
        assertFalse(DuerSDK.isLogin());
        assertTrue(WebUtils.getBduss() == null || WebUtils.getBduss().isEmpty());
        DuerSDK.logout(app, null);
    }

    @Test
    public void aSavedLoginWhoseUserHasAnUnderscoreOutlivesARestartAndTakesAChangedBduss() throws Exception {
        DuerApp.getInstance().saveUidAndBduss(app, "alice_home", "bduss-alice");
        restart();
        assertTrue(DuerSDK.isLogin());
        // 网页换了 BDUSS：留存的登录随之更新，cookie 清掉后仍是新的
        CookieManager.getInstance().setCookie(".baidu.com", "BDUSS=bduss-new");
        restart();
        assertEquals("bduss-new", DuerApp.getInstance().getBduss());
        CookieManager.getInstance().removeAllCookies(null);
        restart();
        assertEquals("bduss-new", DuerApp.getInstance().getBduss());
    }

    @Test
    public void speakersOfTheAccount() throws Exception {
        String uid = BaiduCloud.addAccount("bob", "pw-bob");
        BaiduCloud.addSpeaker(uid, CLIENT, "cuid-b1", "客厅", "software_version", "3.6.7");
        BaiduCloud.addSpeaker(uid, CLIENT, "cuid-b2", "卧室");
        BaiduCloud.addSpeaker(uid, "other-client", "cuid-b3", "别家");
        signIn(activity, "bob", "pw-bob");

        List<DeviceBean> beans = list();
        assertEquals(2, beans.size());
        assertEquals("客厅", beans.get(0).getName());
        assertEquals("3.6.7", beans.get(0).getSoftwareVersion());
        DuerDevice device = DuerSDK.getDuerDevice(beans.get(0).getCuid(), beans.get(0).getClientId());
        assertEquals(CLIENT, device.getClientId());
        assertSame(device, DuerSDK.getDuerDevice("cuid-b1", CLIENT));
        assertSame(device, DuerApp.getInstance().getDeviceManager().getDevice("cuid-b1"));

        // 带着设备状态的设备记录可以序列化（如放进 Bundle）；没有 device_id 的记录可以比较、放进集合
        DeviceStatus status = new DeviceStatus();
        status.setSpeaker(new DeviceStatus.SpeakerBean());
        status.setAudioPlayer(new DeviceStatus.AudioPlayerBean());
        status.setAlerts(new AlertMessage());
        beans.get(0).setResource(status);
        beans.get(0).getStatus().setDeviceStatus(status);
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(beans.get(0));
        assertFalse(beans.contains(new DeviceBean()));
        assertEquals(1, new HashSet<>(Arrays.asList(new DeviceBean(), new DeviceBean())).size());

        // BDUSS 失效：MApplication 在当前页面上重新打开登录页
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        BaiduCloud.expireBduss(uid);
        assertNull(list());
        assertEquals(SapiLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void renameUnbindAndBind() throws Exception {
        String uid = BaiduCloud.addAccount("carol", "pw-carol");
        BaiduCloud.addSpeaker(uid, CLIENT, "cuid-c1", "旧名");
        BaiduCloud.addSpeaker(null, CLIENT, "cuid-c2", "新音箱");
        signIn(activity, "carol", "pw-carol");
        DuerDevice speaker = DuerSDK.getDuerDevice("cuid-c1", CLIENT);

        Done renamed = new Done();
        speaker.asyncSetDeviceName(activity, "书房", renamed);
        run(renamed);
        assertEquals("书房", list().get(0).getName());

        Done bound = new Done();
        DuerSDK.getDuerDevice("cuid-c2", CLIENT).privilegeOauth(activity, bound);
        run(bound);
        assertEquals(2, list().size());

        Done unbound = new Done();
        speaker.unoauth(unbound);
        run(unbound);
        List<DeviceBean> left = list();
        assertEquals(1, left.size());
        assertEquals("cuid-c2", left.get(0).getCuid());
    }

    @Test
    public void loginDropsTheAccessTokenOfAnotherAccount() throws Exception {
        String uid = BaiduCloud.addAccount("grace", "pw-grace");
        BaiduCloud.addSpeaker(uid, CLIENT, "cuid-g1", "客厅");
        BaiduCloud.addAccount("heidi", "pw-heidi");
        signIn(activity, "grace", "pw-grace");
        final BaiduOauthToken[] token = new BaiduOauthToken[1];
        new HomeApi().getOauthToken(app, CLIENT, "cuid-g1", new NetResultCallBack<BaiduOauthToken>() {
            @Override
            public void doSuccess(int requestCode, boolean fromCache, BaiduOauthToken t) {
                token[0] = t;
            }

            @Override
            public void doError(int requestCode, int errno, String error) {
            }
        });
        await(() -> token[0] != null);
        DuerSDK.logout(app, null);
        WebUtils.setAccessToken(app, token[0].getAccessToken(), false);
        assertEquals(token[0].getAccessToken(), WebUtils.getAccessToken());

        signIn(activity, "heidi", "pw-heidi");
        await(() -> !DuerApp.getInstance().isWebReady());
    }

    /** 授权页由云端替身作答；WebView 在 Robolectric 中不联网，这里按它的方式逐个跳转 */
    private String oauth(String deviceId, boolean signedIn) throws Exception {
        if (signedIn) {
            BaiduCloud.addAccount("dave-" + deviceId, "pw");
            signIn(activity, "dave-" + deviceId, "pw");
        }
        BaiduCloud.addSpeaker(null, CLIENT, deviceId, "待绑定");
        OauthParam param = new OauthParam();
        param.setClientId(CLIENT);
        param.setRedirectUri("https://xiaodu.baidu.com/saiya/device/oauthCallback?client_id=" + CLIENT);
        param.setScope("");
        param.setState("{\"device_id\":\"" + deviceId + "\",\"redirect_to_dueros_close\":1}");
        final String[] result = new String[1];
        DuerSDK.getDuerDevice(deviceId, CLIENT).oauthDevice(activity, param, new IOauthCallback() {
            @Override
            public void onFinished(String url) {
                result[0] = url;
            }

            @Override
            public void onError(int code, String msg) {
                result[0] = "error:" + code;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        CloudSession.approveOauthPage(dialog);
        assertFalse(dialog.isShowing());
        return result[0];
    }

    @Test
    public void oauthDeviceThroughBaiduOauth() throws Exception {
        String url = oauth("cuid-d1", true);
        assertTrue(url, url.startsWith("dueros://close?result="));
        assertTrue(url, url.contains("%22status%22%3A0"));
        assertEquals(1, list().size());

        DuerSDK.logout(app, null);
        assertEquals("error:" + DuerConstant.OAUTH_CODE_ERROR, oauth("cuid-d2", false));
    }

    @Test
    public void baiduUserInfoOfTheSignedInAccount() throws Exception {
        String uid = BaiduCloud.addAccount("erin", "pw-erin", "phone", "13800000000");
        signIn(activity, "erin", "pw-erin");
        final BaiduUserInfo[] info = new BaiduUserInfo[1];
        DuerSDK.getBaiduUserInfo(new IGetBaiduUserInfoCallback() {
            @Override
            public void onSuccess(BaiduUserInfo baiduUserInfo) {
                info[0] = baiduUserInfo;
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        await(() -> info[0] != null);
        assertEquals(uid, info[0].getDumiUid());
        assertEquals("13800000000", info[0].getPhone());
    }
}
