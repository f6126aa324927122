package com.baidu.duer.smartmate.protocol.dlp.localDlp.utils;

/**
 * 局域网 DLP 帧的字节工具（小端序）
 */
public class TcpCommonUtils {

    public static int bytesToInt(byte[] bytes, int offset) {
        return (bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8
                | (bytes[offset + 2] & 0xff) << 16 | (bytes[offset + 3] & 0xff) << 24;
    }
}
