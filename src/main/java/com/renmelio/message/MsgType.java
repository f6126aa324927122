package com.renmelio.message;

/**
 * MessageUpdateObject 的消息类型
 */
public enum MsgType {
    /** Wi-Fi 已连上 */
    TYPE_WIFI_ENABLE,
    /** Wi-Fi 已断开 */
    TYPE_WIFI_DISABLE
}
