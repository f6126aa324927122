package com.baidu.duer.smartmate.protocol.dlp.bean.debug;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

/**
 * 调试状态
 */
public class DebugStatusPayload extends Payload {

}
