package com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer;

/**
 *  获取音频播放器状态
 */

public class AudioplayerGetStatusPayload {

}
