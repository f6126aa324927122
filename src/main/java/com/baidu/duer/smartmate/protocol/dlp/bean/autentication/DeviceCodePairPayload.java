package com.baidu.duer.smartmate.protocol.dlp.bean.autentication;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

/**
 * Device code pair payload class from server
 */
public class DeviceCodePairPayload extends Payload {

}
