/*
 * Turns one JSON message from the server into a typed payload object. The constructor parses the
 * text once into a ToClient wrapper, using a Gson built by JsonHelper. The header's namespace and
 * name then pick which payload class the inner JSON object is read into. parsePayload covers the
 * general namespaces and passes the screen namespace to parseRenderPayload; authentication
 * messages are handled only by parseAuthenticationPayload. Missing data or an unknown
 * namespace/name pair gives null, except that a screen message with a header always yields at
 * least a plain RenderPayload.
 */
package com.baidu.duer.smartmate.proxy.parser;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;
import com.baidu.duer.smartmate.protocol.dlp.bean.ThirdPartyPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.ToClient;
import com.baidu.duer.smartmate.protocol.dlp.bean.alerts.AlertsGetStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.AudioplayerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.AuthenticationStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.PassportPairReturnPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.ThirdPartyReturnPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.VerifyUserReturnPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.debug.DebugStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.DeviceInfoPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.location.LocationPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.protocol.ProtocolPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.HtmlViewPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ImageListCardPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.LinkClickedPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ListCardPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderActiveAlarmPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderActiveTimerPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderAirQualityPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderAlarmListPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderAlbumListPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderDatePayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderNoticeMessagePayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderStockPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderTimerListPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderTrafficRestrictionPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderType;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderVoiceInputTextPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderWeatherPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.StandardCardPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.TextCardPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.speaker.SpeakerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.systemupdate.SystemUpdateStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.tts.TTSInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.tvlink.TvLinkStatusPayload;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayListMessage;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.leon.parser.JsonHelper;

/**
 * 服务器响应数据解析类
 */
public class ToClientDataParser {

    /**
     * Shared by the parse methods; assigned in the constructor before the null check, so it is set
     * even when no message text was given.
     */
    private Gson gson;
    /**
     * Stays null when the constructor receives null text; every accessor checks this through
     * isInvalid before touching it.
     */
    private ToClient toClient;

    public ToClientDataParser(String data) {
        gson = new JsonHelper().buildGson();
        if (data != null) {
            // Gson throws a JsonSyntaxException on malformed text, so a bad message fails here at
            // construction rather than in the later parse calls.
            toClient = gson.fromJson(data, ToClient.class);
        }
    }

    /**
     * True when nothing was parsed or the wrapper has no inner ToClientPayload; both getHeader and
     * getPayload rely on this to avoid dereferencing null.
     */
    private boolean isInvalid() {
        return toClient == null || toClient.getToClientPayload() == null;
    }

    /**
     * Read straight from the wrapper on every call with no caching; the parse methods call it
     * several times and treat null as "no message".
     */
    public Header getHeader() {
        if (!isInvalid()) {
            if (toClient.getToClientPayload().getHeader() != null) {
                return toClient.getToClientPayload().getHeader();
            }
        }
        return null;
    }

    /**
     * Returns the raw, still untyped payload object, or null when it is absent; callers replace
     * null with an empty JSON object.
     */
    private JsonObject getPayload() {
        if (!isInvalid()) {
            if (toClient.getToClientPayload().getPayload() != null) {
                return toClient.getToClientPayload().getPayload();
            }
        }
        return null;
    }

    public Payload parsePayload() {
        if (getHeader() == null) {
            return null;
        }
        String namespace = getHeader().getNamespace();
        String name = getHeader().getName();
        JsonObject jsonObject = getPayload();
        // With this default, a message that has a header but no payload still deserializes into an
        // empty instance of the chosen class. For example, dlp.speaker_controller/Status without a
        // payload gives a SpeakerStatusPayload with default field values instead of null.
        String str = "{}";
        if (jsonObject != null) {
            str = jsonObject.toString();
        }
        // Matching is exact and case-sensitive; the literal is the receiver of equals, so a null
        // namespace or name falls through to the final null without throwing.
        if ("dlp.speaker_controller".equals(namespace)) {
            // A status report and both change events share one payload shape.
            if ("Status".equals(name) ||
                "MuteChanged".equals(name) ||
                "VolumeChanged".equals(name)) {
                return gson.fromJson(str, SpeakerStatusPayload.class);
            }
        } else if ("dlp.audio_player".equals(namespace)) { //播放器
            if ("Status".equals(name)) {
                return gson.fromJson(str, AudioplayerStatusPayload.class);
            } else if ("PlaybackFailed".equals(name) ||
                       "PlaybackPaused".equals(name) ||
                       "PlaybackFinished".equals(name) ||
                       "PlaybackStarted".equals(name) ||
                       "PlaybackStopped".equals(name) ||
                       "PlaybackResumed".equals(name) ||
                       "PlaybackNearlyFinished".equals(name) ||
                       "PlaybackStutterStarted".equals(name) ||
                       "PlaybackStutterFinished".equals(name) ||
                       "ProgressReportIntervalElapsed".equals(name)) {
                // All ten playback lifecycle events share one payload class, so callers tell them
                // apart by the header name, not by the payload type.
                return gson.fromJson(str, PlaybackInfoPayload.class);
            }
        } else if ("dlp.alerts".equals(namespace)) {
            if ("Status".equals(name) ||
                "AlertStarted".equals(name) ||
                "AlertStopped".equals(name)) {
                return gson.fromJson(str, AlertsGetStatusPayload.class);
            }
        } else if ("dlp.system_information".equals(namespace)) { //获取设备信息
            if ("Status".equals(name)) {
                return gson.fromJson(str, DeviceInfoPayLoad.class);
            }
        } else if ("dlp.screen".equals(namespace)) {
            // Any name in the screen namespace is accepted here; parseRenderPayload reads the
            // header and payload again itself rather than using the string built above.
            return parseRenderPayload();
        } else if ("dlp.location".equals(namespace)) {
            if ("Status".equals(name)) {
                return gson.fromJson(str, LocationPayLoad.class);
            }
        } else if ("dlp.protocol".equals(namespace)) {
            if ("SupportedNamespaces".equals(name)) {
                return gson.fromJson(str, ProtocolPayLoad.class);
            }
        } else if ("dlp.system_update".equals(namespace)) {
            if ("Status".equals(name)) {
                return gson.fromJson(str, SystemUpdateStatusPayload.class);
            }
        } else if ("dlp.extensions.tv_link".equals(namespace)) {
            if ("Status".equals(name)) {
                return gson.fromJson(str, TvLinkStatusPayload.class);
            }
        } else if ("dlp.tts_info".equals(namespace)) {
            // Unlike the other namespaces, the header name is not checked; every tts_info message
            // becomes a TTSInfoPayload.
            return gson.fromJson(str, TTSInfoPayload.class);
        } else if ("dlp.debug".equals(namespace)) {
            if ("Status".equals(name)) {
                return gson.fromJson(str, DebugStatusPayload.class);
            }
        } else if ("dlp.thirdparty".equals(namespace)) {
            // Third-party payloads are not mapped to a class; the raw JSON text is kept as a
            // string for the caller to interpret.
            ThirdPartyPayload payload = new ThirdPartyPayload();
            payload.setValue(str);
            return payload;
        }
        // Reached for an unknown namespace, or for a known namespace with an unlisted name (for
        // example dlp.location with any name other than Status).
        return null;
    }

    /**
     * Separate from parsePayload, which has no authentication branch; it returns null for every
     * other namespace, so the caller must choose the method that fits the message.
     */
    public Payload parseAuthenticationPayload() {
        if (getHeader() == null) {
            return null;
        }
        if (!"dlp.authentication".equals(getHeader().getNamespace())) {
            return null;
        }
        String name = getHeader().getName();
        JsonObject jsonObject = getPayload();
        String str = "{}";
        if (jsonObject != null) {
            str = jsonObject.toString();
        }
        // A String switch dereferences its value, so this path requires the header name to be
        // non-null.
        switch (name) {
            case "VerifyUserReturn":
                return gson.fromJson(str, VerifyUserReturnPayload.class);
            case "PassportPairReturn":
                return gson.fromJson(str, PassportPairReturnPayload.class);
            case "ThirdPartyPairReturn":
                return gson.fromJson(str, ThirdPartyReturnPayload.class);
            case "DeviceCodePairReturn":
                return gson.fromJson(str, DeviceCodePairReturnPayload.class);
            case "Status":
                return gson.fromJson(str, AuthenticationStatusPayload.class);
            // Any other authentication name yields null, the same as a missing header.
            default:
                break;
        }
        return null;
    }

    /**
     * Once a header exists this never returns null; unknown render types still produce a base
     * RenderPayload that carries the type and the raw JSON.
     */
    public Payload parseRenderPayload() {
        if (getHeader() == null) {
            return null;
        }
        String name = getHeader().getName();
        JsonObject jsonObject = getPayload();
        String json = "{}";
        if (jsonObject != null) {
            json = jsonObject.toString();
        }
        // The render type is derived from both the header name and the payload text, so two
        // messages with the same name can map to different classes.
        RenderType type = RenderPayload.getRenderType(name, json);
        RenderPayload payload = createRenderPayload(type, json);
        // Types without a case in createRenderPayload leave payload null; falling back to the base
        // class keeps the type and JSON available to the caller.
        if (payload == null) {
            payload = new RenderPayload();
        }
        // These are set after deserialization, so they always reflect the header-derived type and
        // the exact payload text, whatever fields Gson filled from the JSON.
        payload.setRenderType(type);
        payload.setJson(json);
        return payload;
    }

    /**
     * Builds its own Gson from JsonHelper; this local shadows the field of the same name.
     */
    private RenderPayload createRenderPayload(RenderType type, String json) {
        Gson gson = new JsonHelper().buildGson();
        RenderPayload payload = null;
        // A switch on an enum dereferences it, so RenderPayload.getRenderType must not return null
        // on this path.
        switch (type) {
            case HTML_VIEW:
                payload = gson.fromJson(json, HtmlViewPayload.class);
                break;
            case LINK_CLICKED:
                payload = gson.fromJson(json, LinkClickedPayload.class);
                break;
            case VOICE_INPUT_TEXT:
                payload = gson.fromJson(json, RenderVoiceInputTextPayload.class);
                break;
            case TEXT_CARD:
                payload = gson.fromJson(json, TextCardPayload.class);
                break;
            case STANDARD_CARD:
                payload = gson.fromJson(json, StandardCardPayload.class);
                break;
            case LIST_CARD:
                payload = gson.fromJson(json, ListCardPayload.class);
                break;
            case IMAGE_LIST_CARD:
                payload = gson.fromJson(json, ImageListCardPayload.class);
                break;
            case RENDER_PLAYER_INFO:
                // These two classes come from the proxy bean package but are assigned to
                // RenderPayload, so they are subtypes of it.
                payload = gson.fromJson(json, RenderPlayerMessage.class);
                break;
            case RENDER_AUDIO_LIST:
                payload = gson.fromJson(json, RenderPlayListMessage.class);
                break;
            case RENDER_DATE:
                payload = gson.fromJson(json, RenderDatePayload.class);
                break;
            case RENDER_WEATHER:
                payload = gson.fromJson(json, RenderWeatherPayload.class);
                break;
            case RENDER_AIR_QUALITY:
                payload = gson.fromJson(json, RenderAirQualityPayload.class);
                break;
            case RENDER_TRAFFIC_RESTRICTION:
                payload = gson.fromJson(json, RenderTrafficRestrictionPayload.class);
                break;
            case RENDER_STOCK:
                payload = gson.fromJson(json, RenderStockPayload.class);
                break;
            case RENDER_NOTICE_MESSAGE:
                payload = gson.fromJson(json, RenderNoticeMessagePayload.class);
                break;
            case RENDER_ALBUM_LIST:
                payload = gson.fromJson(json, RenderAlbumListPayload.class);
                break;
            // The constant is used exactly as spelled in RenderType.
            case REDNER_ALARM_LIST:
                payload = gson.fromJson(json, RenderAlarmListPayload.class);
                break;
            case RENDER_ACTIVE_ALARM:
                payload = gson.fromJson(json, RenderActiveAlarmPayload.class);
                break;
            case RENDER_TIMER_LIST:
                payload = gson.fromJson(json, RenderTimerListPayload.class);
                break;
            case RENDER_ACTIVE_TIMER:
                payload = gson.fromJson(json, RenderActiveTimerPayload.class);
                break;
            // Unlisted types return null here and are turned into a plain RenderPayload by
            // parseRenderPayload.
            default:
                break;
        }
        return payload;
    }
}
