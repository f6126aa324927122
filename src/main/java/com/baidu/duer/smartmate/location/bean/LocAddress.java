package com.baidu.duer.smartmate.location.bean;

/**
 * 用户地址
 */
public class LocAddress {
}
