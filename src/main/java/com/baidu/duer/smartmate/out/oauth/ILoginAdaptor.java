package com.baidu.duer.smartmate.out.oauth;

/**
 * 由接入方提供的登录适配
 */
public interface ILoginAdaptor {
}
