package com.baidu.duer.smartmate.out;

import static com.baidu.duer.smartmate.CloudSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.baidu.cloud.BaiduCloud;
import com.baidu.duer.smartmate.CloudSession;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.speaker.Speaker;

import com.renmelio.AppSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DuerDevice 的连接：局域网直连音箱替身，或经云端替身的 dueros-h2 中转
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppSession.App.class)
public class DuerDeviceTest {
    private static final String CLIENT = "client-doss";

    private final List<String> events = new ArrayList<>();
    private final IConnectionListener listener = new IConnectionListener() {
        @Override
        public void onConnected() {
            events.add("connected");
        }

        @Override
        public void onDisconnected() {
            events.add("disconnected");
        }

        @Override
        public void onConnectionFailed() {
            events.add("failed");
        }

        @Override
        public void onLocalConnected() {
            events.add("local");
        }
    };
    private Activity activity;
    private String uid;

    @Before
    public void setUp() throws Exception {
        CloudSession.WebViewCookies.install();
        CloudSession.restart();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        uid = CloudSession.signInNewAccount(activity);
    }

    private Speaker speaker(String cuid, String owner) {
        BaiduCloud.addSpeaker(owner, CLIENT, cuid, "客厅");
        Speaker speaker = new Speaker(CLIENT, cuid);
        speaker.setUser(owner);
        return speaker;
    }

    @Test
    public void connectsOverTheLan() throws Exception {
        Speaker speaker = speaker("cuid-lan-" + uid, uid);
        speaker.setSplit(5); // 帧头分两段送达
        DuerDevice device = DuerSDK.getDuerDevice(speaker.deviceId, CLIENT);
        device.setIp(InetAddress.getLoopbackAddress().getHostAddress());
        device.setPort(speaker.listen());
        device.connect(activity, listener, 5000);
        await(() -> events.size() == 2);
        assertEquals(Arrays.asList("local", "connected"), events);
        assertTrue(device.isConnected());
        assertEquals("onConnected", device.getLastConnectionStatus());
        final List<String> volumes = new ArrayList<>();
        device.getControllerManager().registerSpeakerObserver((event, message) -> volumes.add(event));
        device.getControllerManager().setVolume(60);
        await(() -> volumes.contains("VolumeChanged"));

        device.disconnect();
        await(() -> events.size() == 3);
        assertEquals("disconnected", events.get(2));
        assertFalse(device.isConnected());
        speaker.stop();
    }

    @Test
    public void connectsThroughTheRelayAndReconnectsAfterADrop() throws Exception {
        Speaker speaker = speaker("cuid-relay-" + uid, uid);
        DuerDevice device = DuerSDK.getDuerDevice(speaker.deviceId, CLIENT);
        device.setMaxReconnectTimes(1);
        device.connect(activity, listener, 5000);
        await(() -> events.contains("connected"));
        device.setVerifySucc(); // 音箱确认了账号
        final List<String> volumes = new ArrayList<>();
        device.getControllerManager().registerSpeakerObserver((event, message) -> volumes.add(event));
        device.getControllerManager().setVolume(60);
        await(() -> volumes.contains("VolumeChanged"));

        speaker.setOnline(false);
        await(() -> events.contains("disconnected"));
        speaker.setOnline(true);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return events.size() == 3;
        });
        assertEquals(Arrays.asList("connected", "disconnected", "connected"), events);
        assertEquals("onConnected", device.getLastStatus()); // 新连接还没确认账号
        device.getControllerManager().getSpeakerStatus();
        await(() -> volumes.contains("Status"));
        device.disconnect();
        speaker.stop();
    }

    @Test
    public void connectingTwiceInARowLeavesOneLink() throws Exception {
        Speaker speaker = speaker("cuid-twice-" + uid, uid);
        DuerDevice device = DuerSDK.getDuerDevice(speaker.deviceId, CLIENT);
        device.connect(activity, listener, 5000);
        device.connect(activity, listener, 5000);
        await(() -> events.contains("connected"));
        final List<String> volumes = new ArrayList<>();
        device.getControllerManager().registerSpeakerObserver((event, message) -> volumes.add(event));
        Thread.sleep(500); // 被替换的连接的中转流也已打开
        speaker.pressVolume(40);
        await(() -> volumes.contains("VolumeChanged"));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("VolumeChanged"), volumes);
        assertEquals(Arrays.asList("connected"), events);
        device.disconnect();
        speaker.stop();
    }

    @Test
    public void aSpeakerThatIsGoneOrNotTheAccountsFails() throws Exception {
        Speaker gone = speaker("cuid-gone-" + uid, uid);
        gone.setOnline(false);
        DuerSDK.getDuerDevice(gone.deviceId, CLIENT).connect(activity, listener, 0);
        await(() -> events.contains("failed"));

        Speaker other = speaker("cuid-other-" + uid, null);
        DuerSDK.getDuerDevice(other.deviceId, CLIENT).connect(activity, listener, 0);
        await(() -> events.size() == 2);
        assertEquals(Arrays.asList("failed", "failed"), events);
        gone.stop();
        other.stop();
    }
}
