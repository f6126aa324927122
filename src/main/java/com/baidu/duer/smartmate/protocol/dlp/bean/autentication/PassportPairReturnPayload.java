package com.baidu.duer.smartmate.protocol.dlp.bean.autentication;

/**
 * PassportPair 的返回结果
 */
public class PassportPairReturnPayload extends AuthenticationStatusPayload {

}
