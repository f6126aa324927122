package com.baidu.duer.smartmate.protocol.dlp.bean.tvlink;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

/**
 * 获取TV连接状态
 * @hide
 */
public class TvLinkGetStatusPayload extends Payload {
}
