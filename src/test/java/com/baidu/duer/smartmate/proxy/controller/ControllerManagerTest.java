package com.baidu.duer.smartmate.proxy.controller;

import static com.baidu.duer.smartmate.CloudSession.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.baidu.cloud.BaiduCloud;
import com.baidu.duer.smartmate.CloudSession;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.AudioplayerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.DeviceInfoPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ButtonClicked;
import com.baidu.duer.smartmate.protocol.dlp.bean.tts.TTSInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.tvlink.TvLinkStatusPayload;
import com.baidu.duer.smartmate.proxy.bean.AuthenticationMessage;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayListMessage;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.baidu.speaker.Speaker;
import com.google.gson.Gson;

import com.renmelio.AppSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ControllerManager 的命令经局域网到音箱替身，音箱的 to_client 消息以消息名交给各观察者
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppSession.App.class)
public class ControllerManagerTest {
    private static final String CLIENT = "client-doss";

    private final List<String> seen = new ArrayList<>();
    private String uid;
    private Speaker speaker;
    private DuerDevice device;
    private ControllerManager manager;

    @Before
    public void setUp() throws Exception {
        CloudSession.WebViewCookies.install();
        CloudSession.restart();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        uid = CloudSession.signInNewAccount(activity);
        speaker = new Speaker(CLIENT, "cuid-" + uid);
        speaker.setUser(uid);
        device = DuerSDK.getDuerDevice(speaker.deviceId, CLIENT);
        device.setIp(InetAddress.getLoopbackAddress().getHostAddress());
        device.setPort(speaker.listen());
        manager = device.getControllerManager();
        manager.registerAuthenticationObserver(new AuthenticationObserver() {
            @Override
            public void onDataChanaged(String event, AuthenticationMessage message) {
                seen.add("auth " + event + " " + message.getStatus());
            }

            @Override
            public void onDeviceCodePairReturn(DeviceCodePairReturnPayload payload) {
                seen.add("code " + payload.getUserCode());
            }
        });
        device.connect(activity, null, 5000);
        // 局域网连上后 SDK 先校验音箱上的账号
        expect("auth VerifyUserReturn 0");
    }

    @After
    public void tearDown() throws Exception {
        device.disconnect();
        speaker.stop();
    }

    private <T> DCSDataObserver<T> record(final String tag) {
        return (event, data) -> seen.add(tag + " " + event + " " + new Gson().toJson(data));
    }

    /** 等到一条含全部 parts 的记录，丢掉它和它之前的 */
    private void expect(final String... parts) throws Exception {
        await(() -> {
            for (int i = 0; i < seen.size(); i++) {
                final String s = seen.get(i);
                if (Arrays.stream(parts).allMatch(s::contains)) {
                    seen.subList(0, i + 1).clear();
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void speakerVolumeAndMute() throws Exception {
        manager.registerSpeakerObserver(record("speaker"));
        manager.getSpeakerStatus();
        expect("speaker Status {\"mute\":false,\"volume\":30}");
        manager.setVolume(50);
        expect("speaker VolumeChanged {\"mute\":false,\"volume\":50}");
        manager.setAdjustVolume(-10);
        expect("speaker VolumeChanged {\"mute\":false,\"volume\":40}");
        manager.setAdjustVolume(80);
        expect("speaker VolumeChanged {\"mute\":false,\"volume\":100}");
        manager.setSpeakerMute(true);
        expect("speaker MuteChanged {\"mute\":true,\"volume\":100}");
        speaker.pressVolume(20);
        expect("speaker VolumeChanged {\"mute\":true,\"volume\":20}");
    }

    @Test
    public void deviceInfo() throws Exception {
        speaker.setInfo("mac", "a0:b1:c2:d3:e4:f5");
        speaker.setInfo("ip", "192.0.2.8");
        speaker.setInfo("device_version", "DOSS-SC09");
        speaker.setInfo("software_version", "3.6.7");
        final DeviceInfoPayLoad[] info = new DeviceInfoPayLoad[1];
        manager.registerDeviceInfoObserver((event, payload) -> info[0] = payload);
        manager.getDeviceInfoStatus();
        await(() -> info[0] != null);
        assertEquals("a0:b1:c2:d3:e4:f5", info[0].getMac());
        assertEquals("192.0.2.8", info[0].getIp());
        assertEquals("DOSS-SC09", info[0].getDeviceVersion());
        assertEquals("3.6.7", info[0].getSoftwareVersion());
        assertEquals(speaker.deviceId, info[0].getSn());
    }

    @Test
    public void audioPlayerRenderPlayerAndPlayList() throws Exception {
        speaker.addTrack("t1", "晴天", "周杰伦", "叶惠美");
        speaker.addTrack("t2", "稻香", "周杰伦", "魔杰座");
        final Gson gson = new Gson();
        manager.registerAudioPlayerObserver(new DCSRenderPlayerObserver() {
            @Override
            public void onDataChanaged(String event, AudioplayerStatusPayload payload) {
                seen.add("player " + event + " " + gson.toJson(payload));
            }

            @Override
            public void onPlaybackInfoDataChanged(String event, PlaybackInfoPayload payload) {
                seen.add("playback " + event + " " + gson.toJson(payload));
            }

            @Override
            public void onRenderPlayInfoDataChanged(String event, RenderPlayerMessage message) {
                seen.add("render " + event + " " + message.getToken() + " " + message.getContent().getTitle()
                        + " " + message.getContent().getTitleSubtext1());
            }
        });
        manager.registerPlayListObserver(record("list"));
        manager.getAudioPlayerStatus();
        expect("player Status {\"token\":\"t1\",\"playerActivity\":\"IDLE\"}");
        manager.getRenderPlayerInfoStatus();
        expect("render RenderPlayerInfo t1 晴天 周杰伦");
        manager.btnClickedCommand(ButtonClicked.PLAY_PAUSE, "t1");
        expect("playback PlaybackStarted {\"token\":\"t1\"}");
        manager.btnClickedCommand(ButtonClicked.PLAY_PAUSE, "t1");
        expect("playback PlaybackPaused");
        manager.btnClickedCommand(ButtonClicked.SHOW_PLAYLIST, "t1");
        expect("list RenderAudioList", "\"title\":\"晴天\"", "\"title\":\"稻香\"");
    }

    @Test
    public void ttsThirdPartyTvLinkAndRender() throws Exception {
        manager.registerTTSInfoObserver(record("tts"));
        manager.getTTSInfoStatus();
        expect("tts TTSInfo", "\"tts_speaker\":\"0\"");
        manager.updateTTSInfo(new Gson().fromJson("{\"tts_speaker\":\"3\"}", TTSInfoPayload.class));
        expect("tts TTSInfo", "\"tts_speaker\":\"3\"", "\"tts_speed\":\"5\"");

        manager.registerThirdPartyObserver(record("third"));
        manager.sendDataByThirdParty("hello dueros");
        expect("third ThirdPartyData", "hello dueros");

        manager.registerTvLinkObserver(new TvLinkObserver() {
            @Override
            public void onStatus(TvLinkStatusPayload payload) {
                seen.add("tv " + new Gson().toJson(payload));
            }

            @Override
            public void onDataChanaged(String event, TvLinkStatusPayload payload) {
            }
        });
        manager.startLink();
        expect("tv", "\"connected_status\":\"CONNECTED\"");
        manager.startUnlink();
        expect("tv", "\"connected_status\":\"DISCONNECTED\"");

        manager.registerRenderObserver((event, payload) -> seen.add("screen " + event + " "
                + payload.getRenderType() + " " + payload.getJson()));
        speaker.hear("今天天气怎么样", "晴，25度");
        expect("screen RenderVoiceInputText VOICE_INPUT_TEXT", "今天天气怎么样");
        expect("screen RenderCard TEXT_CARD", "晴，25度");
    }

    @Test
    public void pairingMessages() throws Exception {
        speaker.setUser(null);
        manager.verifyUser(uid);
        expect("auth VerifyUserReturn 1");
        manager.passportPair();
        expect("auth PassportPairReturn 0");
        assertEquals(uid, BaiduCloud.speaker(CLIENT, speaker.deviceId).get("owner_userid").getAsString());
        manager.verifyUser(uid);
        expect("auth VerifyUserReturn 0");
        manager.deviceCodePair();
        await(() -> seen.stream().anyMatch(s -> s.matches("code \\d{6}")));

        DuerSDK.logout(RuntimeEnvironment.getApplication(), null);
        manager.passportPair();
        expect("auth PassportPairReturn 1");
    }

    @Test
    public void alertsLocationAndProtocol() throws Exception {
        manager.registerAlertObserver(record("alerts"));
        manager.registerLocationObserver(record("location"));
        manager.registerProtocolObserver(record("protocol"));
        speaker.setAlert("a1", "ALARM", "2026-12-12T07:00:00+08:00");
        expect("alerts Status", "\"allAlerts\":[{\"token\":\"a1\",\"type\":\"ALARM\"");
        speaker.moveTo(39.9, 116.4);
        expect("location Status {\"geoCoordinateSystem\":\"BD09LL\",\"latitude\":39.9,\"longitude\":116.4}");
        speaker.upgrade("dlp.alerts");
        expect("protocol SupportedNamespaces", "dlp.alerts", "dlp.speaker_controller");
    }
}
