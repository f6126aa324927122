package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

/**
 * 闹钟、定时器列表项
 */
public class BaseRenderAlertBean {

}
