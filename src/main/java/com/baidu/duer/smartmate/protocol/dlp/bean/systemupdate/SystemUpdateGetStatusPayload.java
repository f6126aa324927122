package com.baidu.duer.smartmate.protocol.dlp.bean.systemupdate;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

/**
 * @hide
 */
public class SystemUpdateGetStatusPayload extends Payload {

}
