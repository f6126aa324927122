package com.baidu.duer.smartmate.duerlink.discovery;

/**
 * 局域网发现请求的发送方式：组播或广播（地址、端口为设置 duerlink.multicast.group / duerlink.discovery.port）
 */
public enum DuerlinkLanDiscoveryMode {
    MULTICAST,
    BROADCAST
}
