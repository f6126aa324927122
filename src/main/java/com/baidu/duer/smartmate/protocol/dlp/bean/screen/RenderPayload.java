/*
 * Base render payload holding a token, the resolved RenderType and the raw JSON text, plus the
 * static lookup that turns a directive type name into a RenderType. getRenderType maps most names
 * directly; for RenderCard it parses the JSON to read the card's own type field. Nothing here
 * fills renderType or json automatically: callers store the lookup result and the source JSON
 * through the setters.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;
import com.google.gson.annotations.Expose;
import com.leon.parser.JsonHelper;

/**
 * 屏显数据
 */
public class RenderPayload extends Payload {

    private String token;


    @Expose(serialize = false)
    private RenderType renderType;

    @Expose(serialize = false)
    private String json;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public RenderType getRenderType() {
        return renderType;
    }

    public void setRenderType(RenderType renderType) {
        this.renderType = renderType;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /**
     * Returns UNKNOWN for any unlisted type name. type must not be null, because a switch on a
     * null String throws NullPointerException. json is read only in the RenderCard case.
     */
    public static RenderType getRenderType(String type, String json) {
        JsonHelper helper = new JsonHelper();
        // Default result, kept whenever no case below assigns a value.
        RenderType renderType = RenderType.UNKNOWN;
        switch (type) {
            case "RenderActiveAlarm":
                renderType = RenderType.RENDER_ACTIVE_ALARM;
                break;
            case "RenderTimerList":
                renderType = RenderType.RENDER_TIMER_LIST;
                break;
            case "RenderActiveTimer":
                renderType = RenderType.RENDER_ACTIVE_TIMER;
                break;
            case "RenderAlarmList":
                renderType = RenderType.REDNER_ALARM_LIST;
                break;
            case "RenderAudioList":
                renderType = RenderType.RENDER_AUDIO_LIST;
                break;
            case "RenderAlbumList":
                renderType = RenderType.RENDER_ALBUM_LIST;
                break;
            case "RenderPlayerInfo":
                renderType = RenderType.RENDER_PLAYER_INFO;
                break;
            case "RenderDate":
                renderType = RenderType.RENDER_DATE;
                break;
            case "RenderWeather":
                renderType = RenderType.RENDER_WEATHER;
                break;
            case "RenderAirQuality":
                renderType = RenderType.RENDER_AIR_QUALITY;
                break;
            case "RenderTrafficRestriction":
                renderType = RenderType.RENDER_TRAFFIC_RESTRICTION;
                break;
            case "RenderStock":
                renderType = RenderType.RENDER_STOCK;
                break;
            case "RenderNoticeMessage":
                renderType = RenderType.RENDER_NOTICE_MESSAGE;
                break;
            case "HtmlView":
                renderType = RenderType.HTML_VIEW;
                break;
            case "RenderVoiceInputText":
                renderType = RenderType.VOICE_INPUT_TEXT;
                break;

            case "LinkClicked":
                renderType = RenderType.LINK_CLICKED;
                break;

            case "RenderCard":
                // 卡片的具体类型需从json中的type字段判断
                RenderCardPayload payload = helper.fromJson(json, RenderCardPayload.class);
                // Example: type RenderCard with json whose type is ListCard yields LIST_CARD; a
                // card type outside these four leaves UNKNOWN.
                if ("TextCard".equals(payload.getType())) {
                    renderType = RenderType.TEXT_CARD;
                } else if ("StandardCard".equals(payload.getType())) {
                    renderType = RenderType.STANDARD_CARD;
                } else if ("ListCard".equals(payload.getType())) {
                    renderType = RenderType.LIST_CARD;
                } else if ("ImageListCard".equals(payload.getType())) {
                    renderType = RenderType.IMAGE_LIST_CARD;
                }
                break;
            default:
                break;
        }
        return renderType;
    }
}
