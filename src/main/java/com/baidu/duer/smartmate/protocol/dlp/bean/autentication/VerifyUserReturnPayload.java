package com.baidu.duer.smartmate.protocol.dlp.bean.autentication;

/**
 * VerifyUser 的返回结果
 */
public class VerifyUserReturnPayload extends AuthenticationStatusPayload {

}
