/*
 * Lists three named stages of Wi-Fi setup, which are passed to onStateChanged.
 */
package com.baidu.duer.smartmate.duerlink.config;

/**
 * 配网过程中每个阶段的状态
 */
public enum DuerlinkConfigState {
    WIFI_CONFIGURED,
    CONNECTED_TO_TARGET_AP,
    FOUND_TARGET_DEVICE
}
