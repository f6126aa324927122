package com.baidu.duer.smartmate.proxy.filter;

/**
 * 设备信息通知数据转换
 */
public class DeviceMsgFilter implements Filter {
}
