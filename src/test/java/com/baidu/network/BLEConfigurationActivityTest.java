package com.baidu.network;

import static com.baidu.duer.smartmate.CloudSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.location.LocationManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.DemoMenu;
import com.baidu.cloud.BaiduCloud;
import com.baidu.duer.smartmate.CloudSession;
import com.baidu.duer.smartmate.duerlink.PhoneRadio;
import com.baidu.duer.smartmate.duerlink.ShadowPhoneWifi;
import com.baidu.speaker.SetUp;
import com.baidu.speaker.Speaker;

import com.renmelio.AppSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

import baidu.com.matedemo.R;

/**
 * 开发者菜单的 BLE 配网：配网模式的音箱经 BLE 收下 Wi-Fi，再以所选授权方式绑定到账号（手机的 Wi-Fi、蓝牙由 Robolectric 扮演）
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppSession.App.class, shadows = ShadowPhoneWifi.class)
public class BLEConfigurationActivityTest {
    private Application app;
    private Activity menu;
    private String uid;
    private PhoneRadio phone;
    private Speaker speaker;

    @Before
    public void setUp() throws Exception {
        CloudSession.WebViewCookies.install();
        app = CloudSession.restart();
        DemoMenu.lanOnThisMachine();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        phone = PhoneRadio.offerWifiNetworks(app);
        menu = DemoMenu.open();
        uid = CloudSession.signInNewAccount(menu);
    }

    @After
    public void tearDown() throws Exception {
        phone.off();
        if (speaker != null) {
            speaker.stop();
        }
    }

    private void location(boolean on) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** 手机连上 Wi-Fi ssid（DHCP 服务器为本机） */
    private void joinWifi(String ssid) {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007f + (1 << 24);
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    @Test
    public void bluetoothOffSaysSoAndCloses() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        location(false);
        Activity page = DemoMenu.click(menu, R.id.demo_ble_config);
        assertEquals("请先打开蓝牙，才能使用", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        // 关闭的页面不再去打开定位设置
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void configuresTheChosenSpeakerAndPairsIt() throws Exception {
        // 配网协议 v2：音箱入网后经局域网发现找到
        configureAndPair("AA:BB:CC:DD:EE:02", 2);
    }

    @Test
    public void versionThreeSpeakerIsPairedOnceTheNetworkAnswers() throws Exception {
        // 配网协议 v3：SDK 用 ping 检查外网（替身经云端替身的 hosts 解析 www.baidu.com），再以免密 V3 配对
        configureAndPair("AA:BB:CC:DD:EE:03", 3);
    }

    /** 选免密授权，经 BLE 给配网模式的音箱（version 为配网协议版本）Wi-Fi，等它配对到账号 */
    private void configureAndPair(String address, int version) throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        location(true);
        joinWifi("home");
        menu.findViewById(R.id.demo_oauth_privilege).performClick();
        final Activity page = DemoMenu.click(menu, R.id.demo_ble_config);
        assertEquals("home", ((TextView) page.findViewById(R.id.ssid_edit_text)).getText().toString());
        ((TextView) page.findViewById(R.id.password_edit_text)).setText("ble-pw");

        BluetoothDevice radio = adapter.getRemoteDevice(address);
        shadowOf(radio).setName("DuerOS-7C3B");
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(1, new ScanResult(radio, null, -50, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        speaker = new Speaker(DemoMenu.CLIENT, "cuid-ble" + version + "-" + uid);
        speaker.listen();
        SetUp setUp = new SetUp(speaker, version);
        DemoMenu.tapRow(page, R.id.device_list_view, "DuerOS-7C3B");

        PhoneRadio.answerOverGatt(radio, setUp);
        assertEquals("ble-pw", setUp.getPassword());
        joinWifi(setUp.getSsid());
        await(page::isFinishing);
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        assertEquals(uid, BaiduCloud.speaker(DemoMenu.CLIENT, speaker.deviceId).get("owner_userid").getAsString());
    }
}
