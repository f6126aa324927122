package com.baidu.duer.smartmate.duerlink;

import static com.baidu.duer.smartmate.CloudSession.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.baidu.duer.smartmate.CloudSession;
import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsg;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsgElement;
import com.baidu.duer.smartmate.duerlink.config.DuerlinkConfigManager;
import com.baidu.duer.smartmate.duerlink.config.DuerlinkConfigState;
import com.baidu.duer.smartmate.duerlink.config.IDuerlinkConfigListener;
import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkApDiscoveryError;
import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkBleDiscoveryError;
import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkDiscoveryManager;
import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkLanDiscoveryManager;
import com.baidu.duer.smartmate.duerlink.discovery.IDuerlinkApDiscoveryListener;
import com.baidu.duer.smartmate.duerlink.discovery.IDuerlinkBleDiscoveryListener;
import com.baidu.duer.smartmate.duerlink.discovery.IDuerlinkLanDiscoveryListener;
import com.baidu.duer.smartmate.duerlink.utils.SocketUtils;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.speaker.SetUp;
import com.baidu.speaker.Speaker;

import com.renmelio.AppSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * duerlink：热点、局域网、BLE 发现，AP 与 BLE 配网（配网模式的音箱替身；手机的 Wi-Fi、蓝牙由 Robolectric 扮演）
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppSession.App.class, shadows = ShadowPhoneWifi.class)
public class DuerlinkTest {
    private static final String CLIENT = "client-doss";

    private Application app;
    private WifiManager wifi;
    private final List<Object> events = new ArrayList<>();
    private final List<Speaker> speakers = new ArrayList<>();
    private final List<SetUp> setUps = new ArrayList<>();
    private PhoneRadio radio;

    private final IDuerlinkConfigListener configListener = new IDuerlinkConfigListener() {
        @Override
        public void onStateChanged(DuerlinkConfigState state) {
            events.add(state);
        }

        @Override
        public void onSuccess(DuerDevice device) {
            events.add(device);
        }

        @Override
        public void onFail(DuerlinkError error) {
            events.add(error);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = CloudSession.restart();
        System.setProperty("duerlink.multicast.group", InetAddress.getLoopbackAddress().getHostAddress());
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        radio = PhoneRadio.offerWifiNetworks(app);
    }

    @After
    public void tearDown() throws Exception {
        radio.off();
        for (SetUp s : setUps) {
            s.stop();
        }
        for (Speaker s : speakers) {
            s.stop();
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
    }

    /** 手机连上一个 Wi-Fi：SSID、DHCP 分到的地址（DHCP 服务器为本机，见 ShadowPhoneWifi） */
    private void joinWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = ShadowPhoneWifi.LOOPBACK + (1 << 24);
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    private SetUp speakerInSetUpMode(String cuid) throws Exception {
        Speaker speaker = new Speaker(CLIENT, cuid);
        speaker.listen();
        speakers.add(speaker);
        SetUp setUp = new SetUp(speaker, 2);
        setUps.add(setUp);
        return setUp;
    }

    /** 等配网结束（最多 25 秒：连不上音箱时配网等 20 秒）；音箱收下 SSID 后手机回到家里的 Wi-Fi */
    private Object configEnd(SetUp setUp) {
        long end = System.currentTimeMillis() + 25000;
        while (events.isEmpty() || events.get(events.size() - 1) instanceof DuerlinkConfigState) {
            assertTrue("timed out: " + events, System.currentTimeMillis() < end);
            if (setUp != null && setUp.getSsid() != null) {
                joinWifi(setUp.getSsid());
            }
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
        return events.get(events.size() - 1);
    }

    private static android.net.wifi.ScanResult ap(String ssid, String capabilities) {
        android.net.wifi.ScanResult result = new android.net.wifi.ScanResult();
        result.SSID = ssid;
        result.BSSID = "02:00:00:00:00:0" + ssid.length();
        result.capabilities = capabilities;
        return result;
    }

    @Test
    public void apDiscoveryListsTheOpenSetUpHotspots() {
        final List<String> found = new ArrayList<>();
        IDuerlinkApDiscoveryListener listener = new IDuerlinkApDiscoveryListener() {
            @Override
            public void onDiscovery(DuerApDevice device) {
                found.add(device.getSsid());
            }

            @Override
            public void onDiscoveryComplete(List<DuerApDevice> devices) {
                found.add("complete:" + devices.size());
            }

            @Override
            public void onDiscoveryFail(DuerlinkApDiscoveryError error) {
                found.add(error.name());
            }
        };
        shadowOf(wifi).setScanResults(Arrays.asList(ap("DOSS DS-1831_A1B2", "[ESS]"), ap("home", "[WPA2-PSK-CCMP][ESS]")));
        DuerlinkDiscoveryManager manager = new DuerlinkDiscoveryManager(app);
        manager.startApDiscovery(listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("DOSS DS-1831_A1B2", "complete:1"), found);

        manager.startApDiscovery(listener);
        manager.stopApDiscovery();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, found.size());

        wifi.setWifiEnabled(false);
        manager.startApDiscovery(listener);
        assertEquals("WIFI_NOT_ENABLED", found.get(2));
    }

    @Test
    public void apConfigurationGivesTheSpeakerTheNetworkAndFindsItOnTheLan() throws Exception {
        SetUp setUp = speakerInSetUpMode("cuid-ap-1");
        setUp.setSplit(6); // 应答分两段送达
        setUp.listen();
        WifiConfiguration home = new WifiConfiguration(); // 手机存过家里的网络，密码后来改了
        home.SSID = "\"home\"";
        home.preSharedKey = "\"old-pw\"";
        home.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifi.addNetwork(home);
        DuerApDevice ap = new DuerApDevice();
        ap.setSsid("DOSS DS-1831_A1B2");
        new DuerlinkConfigManager(app).startConfig(ap, "home", "secret-pw", configListener);
        DuerDevice device = (DuerDevice) configEnd(setUp);
        assertEquals(Arrays.asList(DuerlinkConfigState.WIFI_CONFIGURED, DuerlinkConfigState.CONNECTED_TO_TARGET_AP,
                DuerlinkConfigState.FOUND_TARGET_DEVICE), events.subList(0, 3));
        assertEquals("cuid-ap-1", device.getDeviceId());
        assertEquals("secret-pw", setUp.getPassword());
        assertEquals(speakers.get(0).listen(), device.getPort());
        assertEquals("\"secret-pw\"", wifi.getConfiguredNetworks().stream()
                .filter(c -> "\"home\"".equals(c.SSID)).findFirst().get().preSharedKey);
    }

    @Test
    public void encryptedMessagesWithLongElementsReadBackTheSameEachTime() {
        DuerlinkMsg.setKey("0123456789abcdef".getBytes());
        char[] bduss = new char[192]; // 百度账号的 BDUSS 有 192 个字符
        Arrays.fill(bduss, 'B');
        DuerlinkMsg msg = DuerlinkMsg.getConfigWifiReqMsg("home", "pw", new String(bduss));
        byte[] bytes = msg.toBytes();
        assertArrayEquals(bytes, msg.toBytes());
        DuerlinkMsg back = DuerlinkMsg.fromBytes(bytes);
        assertEquals(new String(bduss), new String(back.getElementByTag(DuerlinkMsgElement.ELEMENT_TYPE_BDUSS).getValue()));
        DuerlinkMsg.setKey(null);
    }

    @Test
    public void aWifiRequestNoNetworkAnswersIsWithdrawn() {
        radio.off();
        sleep(100);
        final List<String> results = new ArrayList<>();
        SocketUtils.bindSocketToWifi(app, new Socket(), new SocketUtils.IBindSocketListener() {
            @Override
            public void onSuccess() {
                results.add("bound");
            }

            @Override
            public void onFailure() {
                results.add("failed");
            }
        }, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("failed"), results);
        assertTrue(shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkCallbacks().isEmpty());
    }

    @Test
    public void apConfigurationFailures() throws Exception {
        DuerApDevice ap = new DuerApDevice();
        ap.setSsid("DOSS DS-1831_C3D4");
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        new DuerlinkConfigManager(app).startConfig(ap, "home", "pw", configListener);
        assertEquals(DuerlinkError.LOCATION_NOT_ENABLED, configEnd(null));
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        SetUp refusing = speakerInSetUpMode("cuid-ap-2");
        refusing.setResult(1);
        refusing.listen();
        events.clear();
        new DuerlinkConfigManager(app).startConfig(ap, "home", "wrong", configListener);
        assertEquals(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE, configEnd(null));

        refusing.stop();
        // 热点地址上没有音箱在听；地址与手机的 127.0.0.1 不同，连接不会碰上 TCP 自连（读回自己发的请求）
        DhcpInfo hotspot = new DhcpInfo();
        hotspot.serverAddress = ShadowPhoneWifi.LOOPBACK + (1 << 24);
        shadowOf(wifi).setDhcpInfo(hotspot);
        events.clear();
        new DuerlinkConfigManager(app).startConfig(ap, "home", "pw", configListener);
        assertEquals(DuerlinkError.WIFI_CONFIG_AP_CONNECT_SOCKET_FAIL, configEnd(null));
    }

    @Test
    public void lanDiscoveryFindsTheSpeakersOnTheNetwork() throws Exception {
        final List<DuerDevice> found = new ArrayList<>();
        final List<List<DuerDevice>> complete = new ArrayList<>();
        IDuerlinkLanDiscoveryListener listener = new IDuerlinkLanDiscoveryListener() {
            @Override
            public void onDiscovery(DuerDevice device) {
                found.add(device);
            }

            @Override
            public void onDiscoveryComplete(List<DuerDevice> devices) {
                complete.add(devices);
            }

            @Override
            public void onDiscoveryFail(DuerlinkError error) {
            }
        };
        // 网络上只有一台设备，它应答的端口元素少一个字节：不算找到，发现照常结束
        DatagramSocket odd = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                DatagramPacket request = new DatagramPacket(new byte[64], 64);
                odd.receive(request);
                byte[] reply = DuerlinkMsg.getDiscoveryRespMsg((byte) 2, CLIENT, "cuid-odd", new byte[6], 0, 9000).toBytes();
                reply = Arrays.copyOf(reply, reply.length - 1);
                reply[reply.length - 2] = 1;
                reply[2] = (byte) reply.length;
                odd.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
            } catch (Exception ignored) {
                // 测试结束时关闭
            }
        }).start();
        String port = System.setProperty("duerlink.discovery.port", String.valueOf(odd.getLocalPort()));
        DuerlinkLanDiscoveryManager lan = new DuerlinkLanDiscoveryManager(app);
        lan.startDiscovery(600, listener);
        await(() -> !complete.isEmpty());
        assertTrue(complete.get(0).isEmpty());
        odd.close();
        if (port == null) {
            System.clearProperty("duerlink.discovery.port");
        } else {
            System.setProperty("duerlink.discovery.port", port);
        }

        for (String cuid : new String[]{"cuid-lan-1", "cuid-lan-2"}) {
            Speaker speaker = new Speaker(CLIENT, cuid);
            speakers.add(speaker);
            SetUp.onHomeNetwork(speaker);
        }
        DuerlinkDiscoveryManager manager = new DuerlinkDiscoveryManager(app);
        manager.startLanDiscovery(listener);
        await(() -> found.size() == 2);
        manager.stopLanDiscovery();
        assertEquals("cuid-lan-1", found.get(0).getDeviceId());
        assertEquals(InetAddress.getLoopbackAddress().getHostAddress(), found.get(1).getIp());
        assertEquals(speakers.get(1).listen(), found.get(1).getPort());
        assertEquals(2, found.get(1).getAppProtocolVersion());
    }

    @Test
    public void bleDiscoveryAndConfiguration() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        final List<DuerBleDevice> found = new ArrayList<>();
        final List<Object> ends = new ArrayList<>();
        IDuerlinkBleDiscoveryListener listener = new IDuerlinkBleDiscoveryListener() {
            @Override
            public void onDiscovery(DuerBleDevice device) {
                found.add(device);
            }

            @Override
            public void onDiscoveryComplete(List<DuerBleDevice> devices) {
                ends.add(devices.size());
            }

            @Override
            public void onDiscoveryFail(DuerlinkBleDiscoveryError error) {
                ends.add(error);
            }
        };
        DuerlinkDiscoveryManager manager = new DuerlinkDiscoveryManager(app);
        shadowOf(adapter).setEnabled(false);
        manager.startBleDiscovery(listener);
        assertEquals(DuerlinkBleDiscoveryError.BT_NOT_ENABLED, ends.get(0));

        shadowOf(adapter).setEnabled(true);
        manager.startBleDiscovery(listener);
        BluetoothDevice speakerRadio = adapter.getRemoteDevice("AA:BB:CC:DD:EE:01");
        shadowOf(speakerRadio).setName("DuerOS-5F2A");
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(1, new ScanResult(speakerRadio, null, -50, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("DuerOS-5F2A", found.get(0).getBleDeviceName());
        assertEquals(1, ends.get(1));

        // 音箱的 GATT 服务：手机写来的每条消息交给配网模式的音箱，它的应答作为通知发回
        SetUp setUp = speakerInSetUpMode("cuid-ble-1");
        new DuerlinkConfigManager(app).startConfig(found.get(0), "home", "ble-pw", configListener);
        PhoneRadio.answerOverGatt(speakerRadio, setUp);
        DuerDevice device = (DuerDevice) configEnd(setUp);
        assertEquals("cuid-ble-1", device.getDeviceId());
        assertEquals(DuerlinkConfigState.WIFI_CONFIGURED, events.get(0));
        assertEquals("ble-pw", setUp.getPassword());
    }
}
