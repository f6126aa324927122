package com.baidu.duer.smartmate.protocol.dlp.bean.playback;

/**
 * 上一首指令
 */
public class PreviousCommandIssuedPayload {

}
