package com.baidu.duer.smartmate.protocol.dlp.bean.location;

/**
 * 获取定位信息
 */
public class LocationGetStatusPayload {
}
