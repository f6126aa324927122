package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

/**
 * 空气质量
 */
public class RenderAirQualityPayload extends RenderPayload {

}
