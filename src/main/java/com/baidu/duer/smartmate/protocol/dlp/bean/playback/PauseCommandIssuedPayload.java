package com.baidu.duer.smartmate.protocol.dlp.bean.playback;

/**
 * 暂停指令
 */
public class PauseCommandIssuedPayload {
}
