package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

/**
 * 股票
 */
public class RenderStockPayload extends RenderPayload {

}
