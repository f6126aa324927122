package com.baidu.pair;

/**
 * 认证方式
 */

public enum OauthType {

    /**
     * 授权码
     */
    AUTHORIZATION_CODE,

    /**
     * 设备码
     */
    DEVICE_CODE,

    /**
     * Oauth授权
     */
    PRIVILEGE_OAUTH
}
