package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

/**
 * 获取手机或者网站当前屏幕状态
 */
public class ScreenGetStatusPayload {
}
