package com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo;

/**
 * 获取设备当前状态的请求指令
 */
public class GetDeviceStatusPayLoad {
}
