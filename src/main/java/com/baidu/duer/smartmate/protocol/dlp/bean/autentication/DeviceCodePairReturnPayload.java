package com.baidu.duer.smartmate.protocol.dlp.bean.autentication;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;
import com.google.gson.annotations.SerializedName;

/**
 * DeviceCodePair 的返回结果：用户在授权页输入的用户码
 */
public class DeviceCodePairReturnPayload extends Payload {

    @SerializedName("user_code")
    private String userCode;

    public String getUserCode() {
        return userCode;
    }
}
