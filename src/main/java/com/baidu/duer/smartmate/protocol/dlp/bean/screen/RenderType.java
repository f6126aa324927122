/*
 * Screen layouts a render directive can resolve to, chosen by RenderPayload.getRenderType, which
 * falls back to UNKNOWN for unrecognized names.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

public enum RenderType {
    /**
     * 一般系统html页面
     */
    HTML_VIEW,
    /**
     * 用户操作页面Link点击
     */
    LINK_CLICKED,
    /**
     * VoiceInputText
     */
    VOICE_INPUT_TEXT,
    /**
     * 卡片TextCard
     */
    TEXT_CARD,
    /**
     * 卡片StandardCard
     */
    STANDARD_CARD,
    /**
     * 卡片ListCard
     */
    LIST_CARD,

    /**
     * 卡片ImageListCard
     */
    IMAGE_LIST_CARD,

    /**
     * 播放器信息
     */
    RENDER_PLAYER_INFO,

    /**
     * 音频列表
     */
    RENDER_AUDIO_LIST,

    /**
     * 日期
     */
    RENDER_DATE,
    /**
     * 天气
     */
    RENDER_WEATHER,

    /**
     * 空气质量
     */
    RENDER_AIR_QUALITY,
    /**
     * 限行
     */
    RENDER_TRAFFIC_RESTRICTION,

    /**
     * 股票
     */
    RENDER_STOCK,

    /**
     * 系统通知消息
     */
    RENDER_NOTICE_MESSAGE,

    /**
     * 专辑列表
     */
    RENDER_ALBUM_LIST,
    /**
     * 闹钟列表
     */
    REDNER_ALARM_LIST,
    /**
     * 当前激活的闹钟
     */
    RENDER_ACTIVE_ALARM,
    /**
     * 定时器列表
     */
    RENDER_TIMER_LIST,
    /**
     * 当前激活的定时器
     */
    RENDER_ACTIVE_TIMER,
    /**
     * Returned when the directive name matches no case or a RenderCard carries an unrecognized
     * card type, so code that switches on RenderType should handle it.
     */
    UNKNOWN;
}
