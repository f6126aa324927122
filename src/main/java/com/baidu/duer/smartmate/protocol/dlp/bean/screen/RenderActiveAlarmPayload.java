package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

/**
 * 当前激活的闹钟
 */
public class RenderActiveAlarmPayload extends RenderPayload {

}
