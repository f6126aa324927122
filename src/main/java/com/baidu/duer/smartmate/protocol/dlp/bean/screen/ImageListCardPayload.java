package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

/**
 * 卡片ImageListCard
 */
public class ImageListCardPayload extends RenderCardPayload {

}
