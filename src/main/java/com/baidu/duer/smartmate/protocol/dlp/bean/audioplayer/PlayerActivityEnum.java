package com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer;

public enum PlayerActivityEnum {
    IDLE,
    //播放准备阶段

    PLAYING, //播放状态

    STOPPED,//停止了

    PAUSED,//暂停

    BUFFER_UNDERRUN,//在播放结束后，停止接收数据。

    FINISHED;//播放结束
}
