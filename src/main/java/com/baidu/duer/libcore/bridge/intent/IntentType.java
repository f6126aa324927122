/*
 * Names the three delivery targets: activity, broadcast and service.
 */
package com.baidu.duer.libcore.bridge.intent;

/**
 * 跳转类型
 */
public enum IntentType {
    activity, broadcast, service
}
