package com.baidu.duer.smartmate.protocol.dlp.bean.playback;

/**
 * 播放下一首指令
 */
public class NextCommandIssuedPayload {
}
