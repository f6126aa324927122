package com.baidu.duer.smartmate.protocol.dlp.bean.speaker;

/**
 * @hide
 */
public class SpeakerGetStatusPlayload {
}
