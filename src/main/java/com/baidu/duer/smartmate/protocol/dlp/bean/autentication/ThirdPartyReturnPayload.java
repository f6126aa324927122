package com.baidu.duer.smartmate.protocol.dlp.bean.autentication;

/**
 * ThirdPartyPair 的返回结果
 */
public class ThirdPartyReturnPayload extends AuthenticationStatusPayload {

}
