package com.baidu.duer.smartmate.extension.bean.smarthome;

/**
 * 智能家居设备列表的响应
 */
public class DeviceListResponse {
}
