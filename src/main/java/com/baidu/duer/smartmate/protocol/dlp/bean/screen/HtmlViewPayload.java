package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

/**
 * 一般系统html页面
 */
public class HtmlViewPayload extends RenderPayload {

}
