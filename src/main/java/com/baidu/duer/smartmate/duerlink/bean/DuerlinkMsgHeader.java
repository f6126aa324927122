/*
 * Holds the fixed 8-byte message header and converts it to and from bytes. The layout is a 2-byte
 * magic, a 2-byte total length, then one byte each for version, type, encryption mode and
 * checksum, in DuerlinkMsg.DEFAULT_BYTE_ORDER. New instances start with MAGIC, a total length
 * covering only the header, and checksum 0; callers set the remaining fields.
 */
package com.baidu.duer.smartmate.duerlink.bean;

import com.baidu.duer.libcore.util.ConsoleLogger;

import java.nio.ByteBuffer;

/**
 * 消息头
 */

public class DuerlinkMsgHeader {
    // 消息头标识起始字节
    public static final short MAGIC = (short) 0x9988;
    // 消息头总字节
    public static final byte HEADER_LENGTH = 8;

    /**
     * Defaults let a freshly built header serialize with the expected magic even before any setter
     * runs.
     */
    private short magic = MAGIC;
    // 8字节是消息头的长度
    private short totalLength = HEADER_LENGTH;
    private byte version;
    private byte type;
    private byte encryptionMode;
    private byte checksum = 0;


    public short getMagic() {
        return magic;
    }

    public void setMagic(short magic) {
        this.magic = magic;
    }

    public short getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(short totalLength) {
        this.totalLength = totalLength;
    }

    public byte getVersion() {
        return version;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getEncryptionMode() {
        return encryptionMode;
    }

    public void setEncryptionMode(byte encryptionMode) {
        this.encryptionMode = encryptionMode;
    }

    public byte getChecksum() {
        return checksum;
    }

    public void setChecksum(byte checksum) {
        this.checksum = checksum;
    }

    /**
     * The put order defines the wire layout; fromBytes reads the same order, so both methods must
     * change together.
     */
    public byte[] toBytes() {
        byte[] ret = new byte[HEADER_LENGTH];
        ByteBuffer buf = ByteBuffer.wrap(ret);
        buf.order(DuerlinkMsg.DEFAULT_BYTE_ORDER);
        buf.putShort(magic);
        buf.putShort(totalLength);
        buf.put(version);
        buf.put(type);
        buf.put(encryptionMode);
        buf.put(checksum);
        return ret;
    }


    /**
     * Checks only that exactly 8 bytes were given. Each field is copied as read, including magic
     * and totalLength, without comparing them to anything here.
     */
    public static DuerlinkMsgHeader fromBytes(byte[] data) {
        // 长度非法
        if (data.length != HEADER_LENGTH) {
            ConsoleLogger.printDebugInfo(DuerlinkMsg.class, "消息头长度非法");
            return null;
        }

        ByteBuffer buf = ByteBuffer.wrap(data);
        buf.order(DuerlinkMsg.DEFAULT_BYTE_ORDER);
        DuerlinkMsgHeader ret = new DuerlinkMsgHeader();
        ret.magic = buf.getShort();
        ret.totalLength = buf.getShort();
        ret.version = buf.get();
        ret.type = buf.get();
        ret.encryptionMode = buf.get();
        ret.checksum = buf.get();
        return ret;
    }
}
