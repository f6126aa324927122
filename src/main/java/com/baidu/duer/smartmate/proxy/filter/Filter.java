package com.baidu.duer.smartmate.proxy.filter;

/**
 * 信息过滤器
 */
public interface Filter {
}
