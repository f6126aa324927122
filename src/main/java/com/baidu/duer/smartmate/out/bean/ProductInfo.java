package com.baidu.duer.smartmate.out.bean;

/**
 * 厂商产品信息
 */
public class ProductInfo {
}
