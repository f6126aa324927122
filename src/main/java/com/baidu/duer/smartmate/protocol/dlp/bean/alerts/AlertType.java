package com.baidu.duer.smartmate.protocol.dlp.bean.alerts;

/**
 * Alert类型
 */
public enum AlertType {
    /**
     * Alarm闹钟类型
     */
    ALARM,
    /**
     * 定时器类型
     */
    TIMER
}
