package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

/**
 * 天气
 */
public class RenderWeatherPayload extends RenderPayload {

}
