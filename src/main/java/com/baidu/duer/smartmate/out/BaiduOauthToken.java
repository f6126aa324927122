package com.baidu.duer.smartmate.out;

import com.google.gson.annotations.SerializedName;

/**
 * 设备的授权token
 */
public class BaiduOauthToken {

    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
