package com.baidu.duer.smartmate.home.bean;

/**
 * 客户详情
 */
public class AppInfo {
}
