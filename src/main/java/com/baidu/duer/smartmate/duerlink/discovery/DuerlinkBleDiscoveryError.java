package com.baidu.duer.smartmate.duerlink.discovery;

/**
 * BLE 发现失败的原因
 */
public enum DuerlinkBleDiscoveryError {
    BT_NOT_ENABLED,
    SCAN_FAILED
}
