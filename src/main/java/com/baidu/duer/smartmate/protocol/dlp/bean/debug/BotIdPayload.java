package com.baidu.duer.smartmate.protocol.dlp.bean.debug;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

/**
 * 设置调试Bot
 */
public class BotIdPayload extends Payload {

}
