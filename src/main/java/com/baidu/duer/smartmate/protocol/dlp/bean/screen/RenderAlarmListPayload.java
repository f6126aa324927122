package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

/**
 * 闹钟列表
 */
public class RenderAlarmListPayload extends RenderPayload {

}
