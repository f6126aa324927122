/*
 * Names which kind of radio option was clicked, with nested enums listing the values each kind may
 * take: ThumbBtn for thumbs up or down, and PlayMode for repeat.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

/**
 * 点击选项逻辑定义，根据这个enum，取到RadioButtonStructure中的option value
 */
public enum RadioButtonClicked {

    /**
     * 点击repeat选项结构
     */
    REPEAT,
    /**
     * 点击喜欢或者不喜欢的选项
     */
    THUMBS_UP_DOWN;

    /**
     * Values for the THUMBS_UP_DOWN option.
     */
    public enum ThumbBtn {
        /**
         * 喜欢
         */
        THUMBSUP,
        /**
         * 不喜欢
         */
        THUMBSDOWN
    }

    /**
     * EPG: 播放模式，如顺序播放、随机播放等
     */
    public enum PlayMode {
        /**
         * 单曲循环
         */
        REPEAT_ONE,
        /**
         * 列表循环
         */
        REPEAT_ALL,
        /**
         * 随机
         */
        SHUFFLE
    }

}
