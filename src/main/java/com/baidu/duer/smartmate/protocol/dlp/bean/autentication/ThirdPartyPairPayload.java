package com.baidu.duer.smartmate.protocol.dlp.bean.autentication;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

/**
 * third party pair payload class
 */
public class ThirdPartyPairPayload extends Payload {

    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
