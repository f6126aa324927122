package com.baidu.duer.smartmate.user.bean;

import java.io.Serializable;

/**
 * 登录用户信息
 */
public class UserInfo implements Serializable {
}
