package com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo;

/**
 * 硬重置命令
 */
public class HardResetPayLoad {
}
