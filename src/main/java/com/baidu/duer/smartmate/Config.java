package com.baidu.duer.smartmate;

/**
 * SDK配置：云端接口地址与版本
 */
public class Config {

    /**
     * 用户信息
     */
    public static String getInfoUrl = "https://xiaodu.baidu.com/saiya/user/info";
    /**
     * 渠道注册
     */
    public static String unOauthUrl = "https://xiaodu.baidu.com/saiya/device/unOauth";
    /**
     * 百度前台授权信息
     */
    public static String authorizedUrl = "https://xiaodu.baidu.com/saiya/device/authorized";
    /**
     * 用户地址信息
     */
    public static String userInfoUrl = "https://xiaodu.baidu.com/saiya/location/userinfo";
    /**
     * 更新家庭住址
     */
    public static String updateHomeAddressUrl = "https://xiaodu.baidu.com/saiya/location/updatehome";
    /**
     * 更新公司地址
     */
    public static String updateWorkUrl = "https://xiaodu.baidu.com/saiya/location/updatework";
    /**
     * 客户详情
     */
    public static String appInfoUrl = "https://xiaodu.baidu.com/saiya/app/info";
    /**
     * 指令历史
     */
    public static String historyMsgUrl = "https://xiaodu.baidu.com/saiya/message/history";
    /**
     * 智能家居页面
     */
    public static String smartHomeUrl = "https://xiaodu.baidu.com/saiya/smarthome/index.html#/";
    /**
     * 保存登录信息的preferences key
     */
    public static String oauthInfoKey = "oauth_info";

    private static final String VERSION = "2.0.0";

    /**
     * SDK版本
     */
    public static String getVersion() {
        return VERSION;
    }
}
