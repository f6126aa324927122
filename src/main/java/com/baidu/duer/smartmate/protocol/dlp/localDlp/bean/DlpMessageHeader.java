package com.baidu.duer.smartmate.protocol.dlp.localDlp.bean;

/**
 * 局域网 DLP 帧头，16 字节，小端序：
 * magic 0x9988 (2) | version (1) | encrypted (1) | 帧总长 (4) | type (4) | 内容的 CRC32 (4)
 */
public class DlpMessageHeader {
    public static final int MAGIC = 0x9988;

    private byte version;
    private boolean encrypted;
    private int length;
    private int type;
    private int checksum;

    public DlpMessageHeader(byte version, boolean encrypted, int length, int type, int checksum) {
        this.version = version;
        this.encrypted = encrypted;
        this.length = length;
        this.type = type;
        this.checksum = checksum;
    }

    public static int getHeaderLength() {
        return 16;
    }

    public byte getVersion() {
        return version;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public int getLength() {
        return length;
    }

    public int getType() {
        return type;
    }

    public int getChecksum() {
        return checksum;
    }
}
