package com.baidu.duer.smartmate.proxy.filter;

/**
 * Player音频信息通知数据转换
 */
public class AudioMsgFilter implements Filter {
}
