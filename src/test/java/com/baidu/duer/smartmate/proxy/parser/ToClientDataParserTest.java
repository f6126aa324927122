package com.baidu.duer.smartmate.proxy.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;
import com.baidu.duer.smartmate.protocol.dlp.bean.ThirdPartyPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.alerts.AlertsGetStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.AudioplayerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlayerActivityEnum;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.AuthenticationStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.VerifyUserReturnPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.DeviceInfoPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.location.LocationPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.protocol.ProtocolPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderTimerListPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderType;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderVoiceInputTextPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.TextCardPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.speaker.SpeakerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.systemupdate.SystemUpdateStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.tts.TTSInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.tvlink.TvLinkStatusPayload;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayListMessage;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.google.gson.JsonSyntaxException;

import org.junit.Test;

import java.util.function.Function;

/**
 * to_client 消息按 namespace/name 解析成对应的 Payload
 */
public class ToClientDataParserTest {

    private static String toClient(String namespace, String name, String payload) {
        return "{\"to_client\":{\"header\":{\"namespace\":\"" + namespace + "\",\"name\":\"" + name
                + "\",\"messageId\":\"m1\"},\"payload\":" + payload + "}}";
    }

    /**
     * 与设备消息分发相同：dlp.authentication 走 parseAuthenticationPayload，其余走 parsePayload
     */
    private static Payload parse(String json) {
        ToClientDataParser parser = new ToClientDataParser(json);
        if ("dlp.authentication".equals(parser.getHeader().getNamespace())) {
            return parser.parseAuthenticationPayload();
        }
        return parser.parsePayload();
    }

    private static <T extends Payload> Object[] row(String namespace, String name, String payload,
                                                     Class<T> type, Function<T, Object> field, Object expected) {
        return new Object[]{toClient(namespace, name, payload), type, field, expected};
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachNamespaceGivesItsPayloadWithTheFieldsFilled() {
        Object[][] rows = {
            row("dlp.speaker_controller", "VolumeChanged", "{\"volume\":35,\"muted\":true}",
                    SpeakerStatusPayload.class, p -> p.getVolume() + "/" + p.getMuted(), "35/true"),
            row("dlp.audio_player", "Status", "{\"token\":\"t1\",\"playerActivity\":\"PLAYING\",\"offsetInMilliseconds\":9}",
                    AudioplayerStatusPayload.class, p -> p.getToken() + p.getPlayerActivity(), "t1" + PlayerActivityEnum.PLAYING),
            row("dlp.audio_player", "PlaybackStarted", "{\"token\":\"t2\"}",
                    PlaybackInfoPayload.class, PlaybackInfoPayload::getToken, "t2"),
            row("dlp.screen", "RenderPlayerInfo", "{\"token\":\"t3\",\"content\":{\"title\":\"Song\",\"titleSubtext1\":\"Singer\",\"titleSubtext2\":\"Album\"}}",
                    RenderPlayerMessage.class, p -> p.getRenderType() + p.getToken() + p.getContent().getTitle() + p.getContent().getTitleSubtext1() + p.getContent().getTitleSubtext2(),
                    "RENDER_PLAYER_INFOt3SongSingerAlbum"),
            row("dlp.screen", "RenderAudioList", "{\"audioItems\":[{\"title\":\"A\"},{\"title\":\"B\",\"titleSubtext2\":\"b2\"}]}",
                    RenderPlayListMessage.class, p -> p.getAudioItems().get(1).getTitle() + p.getAudioItems().get(1).getTitleSubtext2(), "Bb2"),
            row("dlp.screen", "RenderCard", "{\"type\":\"TextCard\",\"content\":\"晴\"}",
                    TextCardPayload.class, p -> p.getRenderType() + p.getContent(), "TEXT_CARD晴"),
            row("dlp.screen", "RenderVoiceInputText", "{\"type\":\"FINAL\",\"text\":\"几点了\"}",
                    RenderVoiceInputTextPayload.class, p -> p.getType() + p.getText(), "FINAL几点了"),
            row("dlp.screen", "RenderTimerList", "{\"timers\":[{\"scheduledTime\":\"12:00\",\"formattedDuration\":\"6秒后\"}]}",
                    RenderTimerListPayload.class, p -> p.getTimers().get(0).getFormattedDuration(), "6秒后"),
            row("dlp.authentication", "VerifyUserReturn", "{\"status\":1,\"message\":\"not owner\"}",
                    VerifyUserReturnPayload.class, p -> p.getStatus() + p.getMessage(), "1not owner"),
            row("dlp.authentication", "DeviceCodePairReturn", "{\"user_code\":\"ABCD\"}",
                    DeviceCodePairReturnPayload.class, DeviceCodePairReturnPayload::getUserCode, "ABCD"),
            row("dlp.authentication", "Status", "{\"status\":0}",
                    AuthenticationStatusPayload.class, AuthenticationStatusPayload::getStatus, 0),
            row("dlp.system_information", "Status", "{\"client_id\":\"c\",\"device_id\":\"d\",\"mac\":\"aa:bb\",\"sn\":\"S1\","
                            + "\"software_version\":\"1.2\",\"protocol_version\":\"2\",\"online_status\":true}",
                    DeviceInfoPayLoad.class, p -> p.getClientId() + p.getDeviceId() + p.getMac() + p.getSn() + p.getSoftwareVersion() + p.getProtocolVersion() + p.isOnlineStatus(),
                    "cdaa:bbS11.22true"),
            row("dlp.alerts", "Status", "{\"token\":\"t4\",\"allAlerts\":[{\"token\":\"a1\",\"type\":\"ALARM\"}],\"activeAlerts\":[]}",
                    AlertsGetStatusPayload.class, p -> p.getToken() + p.getAllAlerts().size() + p.getActiveAlerts().size(), "t410"),
            row("dlp.location", "Status", "{\"geoCoordinateSystem\":\"BD09LL\",\"latitude\":40.05,\"longitude\":116.3}",
                    LocationPayLoad.class, p -> p.getGeoCoordinateSystem() + p.getLatitude() + p.getLongitude(), "BD09LL40.05116.3"),
            row("dlp.protocol", "SupportedNamespaces", "{\"namespaces\":[\"dlp.screen\",\"dlp.alerts\"]}",
                    ProtocolPayLoad.class, p -> p.getNamespaces().get(1), "dlp.alerts"),
            row("dlp.extensions.tv_link", "Status", "{\"connected_device_id\":\"tv\",\"connected_status\":\"CONNECTED\"}",
                    TvLinkStatusPayload.class, p -> p.getConnctedDeviceId() + p.getConnectedStatus(), "tvCONNECTED"),
            row("dlp.tts_info", "TTSInfo", "{\"tts_speaker\":\"0\",\"tts_speed\":\"5\"}",
                    TTSInfoPayload.class, p -> p.getTtsSpeaker() + p.getTtsSpeed(), "05"),
            row("dlp.thirdparty", "Anything", "{\"cmd\":\"x\"}",
                    ThirdPartyPayload.class, ThirdPartyPayload::getValue, "{\"cmd\":\"x\"}"),
            row("dlp.system_update", "Status", "{\"currentVersion\":\"1.0\",\"targetVersion\":\"1.1\",\"state\":\"DOWNLOADING\"}",
                    SystemUpdateStatusPayload.class, p -> p.getCurrentVersion() + p.getTargetVersion() + p.getState(), "1.01.1DOWNLOADING"),
        };
        for (Object[] r : rows) {
            Payload payload = parse((String) r[0]);
            Class<? extends Payload> type = (Class<? extends Payload>) r[1];
            assertEquals((String) r[0], type, payload == null ? null : payload.getClass());
            assertEquals((String) r[0], r[3], ((Function<Payload, Object>) r[2]).apply(payload));
        }
    }

    @Test
    public void directiveEnvelopeIsReadAsToClient() {
        ToClientDataParser parser = new ToClientDataParser(
                "{\"directive\":{\"header\":{\"namespace\":\"dlp.screen\",\"name\":\"RenderDate\"},\"payload\":{\"token\":\"d\"}}}");
        assertEquals("RenderDate", parser.getHeader().getName());
        assertEquals(RenderType.RENDER_DATE, ((RenderPayload) parser.parsePayload()).getRenderType());
    }

    @Test
    public void unknownOrMissingMessagesGiveNoPayload() {
        // 未知namespace、已知namespace的未知name、非本namespace走认证解析
        assertNull(new ToClientDataParser(toClient("dlp.unknown", "Status", "{}")).parsePayload());
        assertNull(new ToClientDataParser(toClient("dlp.speaker_controller", "SetVolume", "{}")).parsePayload());
        assertNull(new ToClientDataParser(toClient("dlp.speaker_controller", "Status", "{}")).parseAuthenticationPayload());
        assertNull(new ToClientDataParser(toClient("dlp.authentication", "Unknown", "{}")).parseAuthenticationPayload());
        // 没有to_client/directive，或没有消息：无header，不解析
        for (String json : new String[]{"{\"uuid\":\"x\"}", null, ""}) {
            ToClientDataParser parser = new ToClientDataParser(json);
            assertNull(parser.getHeader());
            assertNull(parser.parsePayload());
            assertNull(parser.parseAuthenticationPayload());
        }
    }

    @Test
    public void brokenJsonIsRejectedByTheParser() {
        for (String json : new String[]{"{\"to_client\":{\"header\":", "not json"}) {
            try {
                new ToClientDataParser(json);
                throw new AssertionError("accepted " + json);
            } catch (JsonSyntaxException expected) {
                // 解析失败由调用方处理（如DirectiveBeanDeserializer返回null）
            }
        }
    }
}
