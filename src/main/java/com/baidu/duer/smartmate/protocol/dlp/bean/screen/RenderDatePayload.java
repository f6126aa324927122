package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

/**
 * 日期
 */
public class RenderDatePayload extends RenderPayload {

}
