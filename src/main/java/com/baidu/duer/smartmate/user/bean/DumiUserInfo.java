package com.baidu.duer.smartmate.user.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 度秘账号信息
 */
public class DumiUserInfo {

    @SerializedName("user_id")
    private String userId;

    @SerializedName("user_name")
    private String userName;

    @SerializedName("head_img")
    private String headImg;

    private String phone;

    private String email;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
