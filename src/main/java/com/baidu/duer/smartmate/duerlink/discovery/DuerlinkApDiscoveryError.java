package com.baidu.duer.smartmate.duerlink.discovery;

/**
 * 热点发现失败的原因
 */
public enum DuerlinkApDiscoveryError {
    WIFI_NOT_ENABLED,
    SCAN_FAILED
}
