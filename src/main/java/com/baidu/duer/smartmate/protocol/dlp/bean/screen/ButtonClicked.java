package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

/**
 * 屏显
 */
public enum ButtonClicked {
    /**
     * 音源收藏
     */
    FAVORITE,
    /**
     * 下一首
     */
    NEXT,
    /**
     * 播放或暂停
     */
    PLAY_PAUSE,
    /**
     * 上一首
     */
    PREVIOUS,
    /**
     * 推荐
     */
    RECOMMEND,
    /**
     * 显示歌词
     */
    LYRIC,
    /**
     * 显示播放列表
     */
    SHOW_PLAYLIST,
    /**
     * 订阅
     */
    SUBSCRIBE // 专辑页面的订阅内容
}
