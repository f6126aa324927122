package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

/**
 * 系统通知消息
 */
public class RenderNoticeMessagePayload extends RenderPayload {

}
