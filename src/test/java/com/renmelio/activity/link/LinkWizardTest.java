package com.renmelio.activity.link;

import static com.baidu.duer.smartmate.CloudSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.DemoApp;
import com.baidu.base.BaseActivity;
import com.baidu.cloud.BaiduCloud;
import com.baidu.duer.smartmate.CloudSession;
import com.baidu.duer.smartmate.duerlink.PhoneRadio;
import com.baidu.duer.smartmate.duerlink.ShadowPhoneWifi;
import com.baidu.sapi2.SapiLoginActivity;
import com.baidu.speaker.SetUp;
import com.baidu.speaker.Speaker;
import com.baidu.speaker.SpeakerHttp;
import com.renmelio.activity.FragDeviceList;
import com.renmelio.base.MApplication;
import com.renmelio.constant.Constant;
import com.renmelio.db.LocalWifiPwd;
import com.renmelio.device.DevManager;
import com.renmelio.server.LogServer;

import com.renmelio.AppSession;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import baidu.com.matedemo.R;

/**
 * “添加音箱”向导：型号、上电与配对键说明、帮助，选路由器 Wi-Fi，连音箱热点，读音箱状态、配网、授权、改名，
 * 固件升级，失败页（手机的 Wi-Fi 由 Robolectric 扮演；配网模式的音箱、云端、日志服务器用替身）
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppSession.App.class, shadows = ShadowPhoneWifi.class)
public class LinkWizardTest {
    private static final String CLIENT = Constant.cli;
    private static final String HOTSPOT = "DOSS DS-1831_A1B2";
    private static final int SETUP_GATEWAY = 10 | 10 << 8 | 10 << 16 | 254 << 24; // 10.10.10.254，DhcpInfo 的小端整数

    private MApplication app;
    private WifiManager wifi;
    private final List<Object> stands = new ArrayList<>();
    private PhoneRadio radio;

    @Before
    public void setUp() {
        app = MApplication.me();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        System.setProperty("duerlink.multicast.group", InetAddress.getLoopbackAddress().getHostAddress());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        WiFiItem.item = new WiFiItem();
        radio = PhoneRadio.offerWifiNetworks(app);
    }

    @After
    public void tearDown() throws Exception {
        radio.off();
        for (Object s : stands) {
            if (s instanceof SetUp) {
                ((SetUp) s).stop();
            } else if (s instanceof Speaker) {
                ((Speaker) s).stop();
            } else if (s instanceof SpeakerHttp) {
                ((SpeakerHttp) s).stop();
            } else {
                ((LogServer) s).stop();
            }
        }
    }

    /** 手机连上一个 Wi-Fi（频率 MHz、网关；DHCP 服务器为本机，见 ShadowPhoneWifi）；ssid 为 null：系统不给名字（没有精确位置权限） */
    private void joinWifi(String ssid, int frequency, int gateway) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (ssid != null) {
            shadowOf(info).setSSID(ssid);
        }
        shadowOf(info).setFrequency(frequency);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0200007f;
        dhcp.gateway = gateway;
        shadowOf(wifi).setDhcpInfo(dhcp);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static ScanResult ap(String ssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = "02:00:00:00:00:0" + ssid.length();
        result.capabilities = capabilities;
        result.frequency = 2412;
        result.level = -40 - ssid.length();
        return result;
    }

    /** 打开 LinkIntent 打开的页面：BaseActivity 承载 fragment_type 指定的 Fragment */
    private static BaseActivity open(Class<?> fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class)
                .putExtra("fragment_type", fragment.getName()).putExtra("extra-state-notify", true);
        return Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
    }

    /** 跟随 activity 最近打开的页面，检查它承载的 Fragment */
    private static BaseActivity next(Activity from, Class<?> fragment) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(fragment.getName(), intent.getStringExtra("fragment_type"));
        return Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int image(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** 设备列表“添加设备” → 选型号 → 上电说明 → 配对键说明 → 选 Wi-Fi */
    private BaseActivity toStep3() {
        BaseActivity list = open(FragDeviceList.class);
        list.findViewById(R.id.add_device).performClick();
        BaseActivity model = next(list, FragLinkStep1_1.class);
        model.findViewById(R.id.product_39).performClick();
        BaseActivity power = next(model, FragLinkStep1.class);
        power.findViewById(R.id.get_start_btn).performClick();
        BaseActivity pair = next(power, FragLinkStep2.class);
        pair.findViewById(R.id.get_start_btn).performClick();
        return next(pair, FragLinkStep3.class);
    }

    @Test
    public void modelChoiceShowsItsPowerOnAndPairKeyInstructionsAndHelp() {
        BaseActivity list = open(FragDeviceList.class);
        list.findViewById(R.id.add_device).performClick();
        assertTrue(list.isFinishing());
        BaseActivity model = next(list, FragLinkStep1_1.class);

        model.findViewById(R.id.product_220).performClick();
        BaseActivity power = next(model, FragLinkStep1.class);
        assertEquals(app.getString(R.string.wb_220_power_on_info), text(power, R.id.device_power_on_info));
        assertEquals(R.mipmap.wb_220_power_show_mid_cn, image(power, R.id.product_power_show));
        power.findViewById(R.id.get_start_btn).performClick();
        BaseActivity pair = next(power, FragLinkStep2.class);
        assertEquals(app.getString(R.string.wb_220_pair_key_info), text(pair, R.id.device_power_on_info));
        assertEquals(R.mipmap.wb_220_pair_show_mid_cn, image(pair, R.id.product_power_show));

        model.findViewById(R.id.product_39).performClick();
        power = next(model, FragLinkStep1.class);
        assertEquals(app.getString(R.string.wb_39_power_on_info), text(power, R.id.device_power_on_info));
        assertEquals(R.mipmap.wb_39_power_show_mid_cn, image(power, R.id.product_power_show));
        power.findViewById(R.id.v_help).performClick();
        BaseActivity help = next(power, FragLinkHelp.class);
        assertEquals("file:///android_asset/help.html",
                shadowOf((WebView) help.findViewById(R.id.info)).getLastLoadedUrl());
    }

    @Test
    public void routerWifiAndPassword() {
        new LocalWifiPwd(app).writePwd("home-net", "saved-pw-1");
        shadowOf(wifi).setScanResults(Arrays.asList(ap("home-net", "[WPA2-PSK-CCMP][ESS]"), ap("office", "[WPA2-PSK-CCMP][ESS]")));
        // 5 GHz 的网络不能用
        joinWifi("fast-5g", 5180, 0);
        BaseActivity step3 = toStep3();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(app.getString(R.string.unsupported_network), text(step3, R.id.wifi_name));
        step3.finish();

        // 当前网络和为它保存的密码
        joinWifi("home-net", 2412, 0);
        step3 = toStep3();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("home-net", text(step3, R.id.wifi_name));
        assertEquals("saved-pw-1", text(step3, R.id.edit_router_pwd));
        TextView nextButton = step3.findViewById(R.id.get_start_btn);
        assertEquals(app.getString(R.string.continue_string), nextButton.getText().toString());
        ((TextView) step3.findViewById(R.id.edit_router_pwd)).setText("short");
        assertFalse(nextButton.isEnabled());

        // “换 Wi-Fi”列出扫描到的网络
        step3.findViewById(R.id.change_wifi).performClick();
        Dialog select = ShadowDialog.getLatestDialog();
        ListView networks = select.findViewById(R.id.wifi_select_list);
        assertEquals(2, networks.getAdapter().getCount());
        shadowOf(networks).performItemClick(0);
        select.findViewById(R.id.wifi_select_confirm).performClick();
        assertEquals("office", text(step3, R.id.wifi_name));
        ((TextView) step3.findViewById(R.id.edit_router_pwd)).setText("office-pw-2");
        assertTrue(nextButton.isEnabled());
        nextButton.performClick();
        next(step3, FragLinkStep4.class);
        assertEquals("office", WiFiItem.item.getSsid());
        assertEquals("office-pw-2", new LocalWifiPwd(app).readPwd("office"));

        // 音箱自己的热点当路由器：提醒
        ((TextView) step3.findViewById(R.id.wifi_name)).setText(HOTSPOT);
        nextButton.performClick();
        TextView info = ShadowDialog.getLatestDialog().findViewById(R.id.v_info);
        assertEquals(app.getString(R.string.maybe_fail_network), info.getText().toString());
    }

    @Test
    public void withoutFineLocationStep3AsksForItAndWaitsForTheNetworkName() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        new LocalWifiPwd(app).writePwd("home-net", "short");
        joinWifi(null, 2412, 0);
        BaseActivity step3 = toStep3();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView info = ShadowDialog.getLatestDialog().findViewById(R.id.v_info);
        assertEquals(app.getString(R.string.enable_location_info), info.getText().toString());
        assertEquals(app.getString(R.string.unknown_network), text(step3, R.id.wifi_name));
        assertEquals(app.getString(R.string.select_wifi), text(step3, R.id.get_start_btn));

        // 允许后读到当前网络；为它保存的密码太短，“继续”不可点
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        joinWifi("home-net", 2412, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("home-net", text(step3, R.id.wifi_name));
        assertEquals(app.getString(R.string.continue_string), text(step3, R.id.get_start_btn));
        assertFalse(step3.findViewById(R.id.get_start_btn).isEnabled());
    }

    /** 第 4 步，Wi-Fi 关着：对话框里打开 Wi-Fi，无线几秒后才起来；扫到音箱热点后点“连接”并确认（手机没能自己连上它） */
    private ActivityController<BaseActivity> step4ConnectingToTheHotspot() {
        wifi.setWifiEnabled(false);
        shadowOf(wifi).setAddNetworkFailure();
        Intent intent = new Intent(app, BaseActivity.class).putExtra("fragment_type", FragLinkStep4.class.getName());
        ActivityController<BaseActivity> step4 = Robolectric.buildActivity(BaseActivity.class, intent).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.v_confirm).performClick();
        wifi.setWifiEnabled(false); // 还没打开完
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setScanResults(Arrays.asList(ap(HOTSPOT, "[ESS]")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(String.format(app.getString(R.string.find_device), HOTSPOT), text(step4.get(), R.id.msg_info));
        step4.get().findViewById(R.id.get_start_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.v_confirm).performClick();
        assertEquals(View.VISIBLE, step4.get().findViewById(R.id.base_progress_layout).getVisibility());
        return step4;
    }

    @Test
    public void step4GivesUpOnAHotspotThePhoneNeverJoins() {
        BaseActivity step4 = step4ConnectingToTheHotspot().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(app.getString(R.string.connect_fail_and_open_setting_char), text(step4, R.id.get_start_btn));
        assertEquals(View.GONE, step4.findViewById(R.id.base_progress_layout).getVisibility());
    }

    @Test
    public void step4MovesOnWhenTheHotspotIsJoinedAfterLeavingThePage() {
        ActivityController<BaseActivity> step4 = step4ConnectingToTheHotspot();
        // 用户去系统设置看了一眼又回来，之后才连上音箱热点
        step4.pause().resume();
        assertEquals(View.GONE, step4.get().findViewById(R.id.base_progress_layout).getVisibility());
        joinWifi(HOTSPOT, 2412, SETUP_GATEWAY);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        next(step4.get(), FragLinkStep5.class);
    }

    @Test
    public void joiningTheSpeakerHotspotMovesOnToStep5() {
        joinWifi("home-net", 2412, 0);
        BaseActivity step4 = open(FragLinkStep4.class);
        assertTrue(shadowOf(step4).getNextStartedActivity() == null);
        // 用户在系统设置里连上音箱热点，网络变化的广播到来
        joinWifi(HOTSPOT, 2412, SETUP_GATEWAY);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        next(step4, FragLinkStep5.class);
        assertEquals(HOTSPOT, WiFiItem.item.getObjectSsid());
    }

    /** 配网模式的音箱，version 为配网协议版本 */
    private SetUp speakerInSetUpMode(String cuid, int version) throws Exception {
        Speaker speaker = new Speaker(CLIENT, cuid);
        speaker.listen();
        stands.add(speaker);
        SetUp setUp = new SetUp(speaker, version);
        setUp.listen();
        stands.add(setUp);
        return setUp;
    }

    private LogServer logServer() throws Exception {
        LogServer log = new LogServer();
        log.start();
        stands.add(log);
        return log;
    }

    /** 第 3、4 步之后：连在音箱热点上打开第 5 步；音箱收下 SSID 后手机回到家里的 Wi-Fi；等到下一个页面打开 */
    private Intent runStep5(SetUp setUp, int gateway) throws Exception {
        WiFiItem.item.setSsid("home-net");
        WiFiItem.item.setPwd("home-pw-123");
        WiFiItem.item.setObjectSsid(HOTSPOT); // 第 4 步记下的音箱热点
        joinWifi(HOTSPOT, 2412, gateway);
        shadowOf(wifi).setScanResults(Arrays.asList(ap(HOTSPOT, "[ESS]"), ap("home-net", "[WPA2-PSK-CCMP][ESS]")));
        BaseActivity step5 = open(FragLinkStep5.class);
        final Intent[] started = new Intent[1];
        await(() -> {
            if (setUp != null && setUp.getSsid() != null) {
                joinWifi(setUp.getSsid(), 2412, 0);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(android.R.id.content) != null
                    && ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) instanceof WebView) {
                CloudSession.approveOauthPage(dialog);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            started[0] = shadowOf(step5).getNextStartedActivity();
            if (started[0] != null && started[0].getComponent().getClassName().equals(SapiLoginActivity.class.getName())) {
                // 没登录：SDK 打开登录页，用户不登录就返回
                Robolectric.buildActivity(SapiLoginActivity.class, started[0]).setup().get().onBackPressed();
                started[0] = null;
            }
            return started[0] != null;
        });
        return started[0];
    }

    @Test
    public void step5ConfiguresBindsAndRenamesTheSpeaker() throws Exception {
        LogServer log = logServer();
        SpeakerHttp http = new SpeakerHttp("DOSS", "00:11:22:33:44:55", "3.6.7000", "uuid-new-1", "DS_1831");
        http.start();
        stands.add(http);
        BaseActivity host = open(FragDeviceList.class);
        String uid = CloudSession.signInNewAccount(host);
        SetUp setUp = speakerInSetUpMode("cuid-link-1", 2);

        Intent started = runStep5(setUp, SETUP_GATEWAY);
        assertEquals("home-net", setUp.getSsid());
        assertEquals("home-pw-123", setUp.getPassword());
        assertEquals("cuid-link-1", DemoApp.getInstance().getCurreDuerDevice().getDeviceId());
        assertTrue(DevManager.getInstance().isReqUpdate());
        assertEquals(uid, BaiduCloud.speaker(CLIENT, "cuid-link-1").get("owner_userid").getAsString());
        await(() -> !log.reports().isEmpty());
        String report = log.reports().get(0);
        assertTrue(report, report.contains("\"cmd\":\"active\"") && report.contains("uuid-new-1")
                && report.contains("\"tokenValid\":1"));

        assertEquals(FragLinkChangeName.class.getName(), started.getStringExtra("fragment_type"));
        BaseActivity rename = Robolectric.buildActivity(BaseActivity.class, started).setup().get();
        assertEquals(HOTSPOT, text(rename, R.id.edit_name));
        ListView names = rename.findViewById(R.id.list);
        shadowOf(names).performItemClick(1);
        String name = app.getResources().getStringArray(R.array.devicemanage_devicerename_list_002)[1];
        rename.findViewById(R.id.txt_title).performClick();
        await(rename::isFinishing);
        assertEquals(name, BaiduCloud.speaker(CLIENT, "cuid-link-1").get("name").getAsString());
    }

    @Test
    public void step5PairsAVersionThreeSpeakerOnceTheNetworkAnswers() throws Exception {
        logServer();
        String uid = CloudSession.signInNewAccount(open(FragDeviceList.class));
        // v3：音箱收下 Wi-Fi 后 SDK 用 ping 检查外网（替身经云端替身的 hosts 解析 www.baidu.com），再以授权码 V3 配对
        Intent started = runStep5(speakerInSetUpMode("cuid-link-v3", 3), 0x0100007f);
        assertEquals(FragLinkChangeName.class.getName(), started.getStringExtra("fragment_type"));
        assertEquals(3, DemoApp.getInstance().getCurreDuerDevice().getConfigNetworkVersion());
        assertEquals(uid, BaiduCloud.speaker(CLIENT, "cuid-link-v3").get("owner_userid").getAsString());
    }

    /** 连在音箱热点上打开第 5 步，等读到音箱状态（页面标题为音箱的 uuid） */
    private BaseActivity step5On(SpeakerHttp http) throws Exception {
        http.start();
        stands.add(http);
        joinWifi(HOTSPOT, 2412, SETUP_GATEWAY);
        BaseActivity step5 = open(FragLinkStep5.class);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return step5.findViewById(R.id.v_help).isEnabled() || step5.findViewById(R.id.connect_layout).isShown();
        });
        return step5;
    }

    /** 点升级，等升级框的文字成为 text */
    private Dialog updateUntil(BaseActivity step5, int text) throws Exception {
        step5.findViewById(R.id.v_help).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView info = dialog.findViewById(R.id.v_update_info);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return app.getString(text).equals(info.getText().toString());
        });
        return dialog;
    }

    @Test
    public void oldFirmwareIsUpdatedFromTheApp() throws Exception {
        SpeakerHttp http = new SpeakerHttp("DOSS", "00:11:22:33:44:66", "3.6.6000", "uuid-old-1", "DS_1831");
        http.setProgressStep(50);
        BaseActivity step5 = step5On(http);
        assertEquals("uuid-old-1", step5.getTitle().toString());
        Dialog dialog = updateUntil(step5, R.string.update_success);
        assertTrue(http.firmwareBytes().length > 0);
        assertEquals(100, ((android.widget.SeekBar) dialog.findViewById(R.id.v_progress_bar)).getProgress());
    }

    @Test
    public void newerFirmwareWithALongerBuildNumberNeedsNoUpdate() throws Exception {
        BaseActivity step5 = step5On(new SpeakerHttp("DOSS", "00:11:22:33:44:77", "3.6.10000", "uuid-new-2", "DS_1831"));
        assertEquals("uuid-new-2", step5.getTitle().toString());
        assertTrue(step5.findViewById(R.id.connect_layout).isShown());
        assertFalse(step5.findViewById(R.id.update_layout).isShown());
    }

    @Test
    public void anUpdateWhoseProgressStopsEndsInAnError() throws Exception {
        SpeakerHttp http = new SpeakerHttp("DOSS", "00:11:22:33:44:88", "3.6.6000", "uuid-old-2", "DS_1831");
        http.setProgressStep(1);
        Dialog dialog = updateUntil(step5On(http), R.string.update_file);
        // 音箱不再回答进度；三分钟过去（对话框按 System.currentTimeMillis 计时）
        stands.remove(http);
        http.stop();
        for (int i = 0; i < 6; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        ReflectionHelpers.setField(dialog, "lastTime", System.currentTimeMillis() - 181000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(app.getString(R.string.update_error),
                ((TextView) dialog.findViewById(R.id.v_update_info)).getText().toString());
    }

    private BaseActivity failure(Intent started, int code, int info) {
        assertEquals(started.toString(), FragLinkFailed.class.getName(), started.getStringExtra("fragment_type"));
        BaseActivity failed = Robolectric.buildActivity(BaseActivity.class, started).setup().get();
        assertEquals(app.getString(code), text(failed, R.id.error_code));
        assertEquals(app.getString(info), text(failed, R.id.error_info));
        return failed;
    }

    @Test
    public void failuresOpenTheFailureScreenAndRetryReturnsToStep1() throws Exception {
        logServer();
        BaiduCloud.start();
        // 连不上音箱：30 秒超时
        shadowOf(wifi).setDhcpInfo(null);
        BaseActivity step5 = open(FragLinkStep5.class);
        // 30 秒过去（页面按 System.currentTimeMillis 计时）
        Fragment page = step5.getSupportFragmentManager().findFragmentById(R.id.base_content_layout);
        ReflectionHelpers.setField(page, "startTime", System.currentTimeMillis() - 31000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        BaseActivity failed = failure(shadowOf(step5).getNextStartedActivity(), R.string.time_out, R.string.time_out_info);
        failed.findViewById(R.id.v_retry).performClick();
        next(failed, FragLinkStep1_1.class);

        // 音箱不接受配置
        SetUp refusing = speakerInSetUpMode("cuid-link-2", 2);
        refusing.setResult(1);
        failure(runStep5(null, 0x0100007f), R.string.link_err, R.string.link_err_info);
        refusing.stop();
        stands.remove(refusing);

        // 配网成功，未登录、也不登录时授权失败
        failure(runStep5(speakerInSetUpMode("cuid-link-3", 2), 0x0100007f), R.string.oauth_err, R.string.oauth_err_info);
    }
}
