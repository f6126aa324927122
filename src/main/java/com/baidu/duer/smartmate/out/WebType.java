package com.baidu.duer.smartmate.out;

/**
 * SDK提供的网页
 */
public enum WebType {
    /**
     * 技能商店
     */
    SKILLSTORE,
    /**
     * 智能家居
     */
    SMARTHOME,
    /**
     * 有声点播
     */
    UNICAST
}
