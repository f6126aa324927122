/*
 * Categories of audio content that an audio item can belong to.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

public enum AudioItemType {
    MUSIC,
    RADIO,
    UNICAST,
    NEWS,
    JOKE
}
