package com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer;

/**
 * 停止播放
 */
public class StopPlayload {
}
