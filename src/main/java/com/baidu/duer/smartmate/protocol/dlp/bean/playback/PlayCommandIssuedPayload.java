package com.baidu.duer.smartmate.protocol.dlp.bean.playback;

/**
 * 继续播放的指令
 */
public class PlayCommandIssuedPayload {
}
