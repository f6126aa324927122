package com.baidu.duer.smartmate.out;

/**
 * 百度账号信息
 */
public class BaiduUserInfo {

    private String dumiUid;

    private String userName;

    private String headImg;

    private String phone;

    private String email;

    public BaiduUserInfo(String dumiUid, String userName, String headImg) {
        this.dumiUid = dumiUid;
        this.userName = userName;
        this.headImg = headImg;
    }

    public String getDumiUid() {
        return dumiUid;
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

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
