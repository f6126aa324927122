package com.baidu.duer.smartmate.protocol.dlp.data;

/**
 * DLP指令的接口
 * @hide
 */
public class DlpCommandApi {
}
