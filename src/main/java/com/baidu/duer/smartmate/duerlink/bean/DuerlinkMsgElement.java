/*
 * Encodes and decodes one tag-length-value element: a tag byte, a length byte read as unsigned (0
 * to 255), then that many value bytes. Static factories each fix one tag and turn a single byte, a
 * byte array, a string or an int into the value bytes. toBytes writes the 2 + n layout, and
 * fromBytes parses it back, returning null when the input size disagrees with the length byte.
 * Multi-byte numbers are laid out through a ByteBuffer using DuerlinkMsg.DEFAULT_BYTE_ORDER. Value
 * arrays passed to setValue are kept by reference.
 */
package com.baidu.duer.smartmate.duerlink.bean;

import com.baidu.duer.libcore.util.ConsoleLogger;

import java.nio.ByteBuffer;

/**
 * 消息元素
 */
public class DuerlinkMsgElement {
    // 元素最小字节数
    public static final byte ELEMENT_MIN_LENGTH = 2;

    // 元素类型
    public static final byte ELEMENT_TYPE_CONFIG_WIFI_PROTOCOL_VERSION = 0x01;
    public static final byte ELEMENT_TYPE_RANDOM_NUM = 0x02;
    public static final byte ELEMENT_TYPE_DEVICE_ID = 0x03;
    public static final byte ELEMENT_TYPE_SSID = 0x04;
    public static final byte ELEMENT_TYPE_WIFI_PASSWORD = 0x05;
    public static final byte ELEMENT_TYPE_BDUSS = 0x12;
    public static final byte ELEMENT_TYPE_WIFI_AUTH_MODE = 0x0D;
    public static final byte ELEMENT_TYPE_IDENTITY = 0x0E;
    public static final byte ELEMENT_TYPE_RESULT = 0x06;
    public static final byte ELEMENT_TYPE_APPID = 0x08;
    public static final byte ELEMENT_TYPE_CLIENT_ID = 0x0C;
    public static final byte ELEMENT_TYPE_APPLICATION_PROTOCOL_VERSION = 0x09;
    public static final byte ELEMENT_TYPE_MAC = 0x07;
    public static final byte ELEMENT_TYPE_TCP_SERVER_IP = 0x0A;
    public static final byte ELEMENT_TYPE_TCP_SERVER_PORT = 0x0B;
    public static final byte ELEMENT_TYPE_UDP_SERVER_IP = 0x0F;
    public static final byte ELEMENT_TYPE_UDP_SERVER_PORT = 0x10;
    public static final byte ELEMENT_TYPE_DLP_ENCRYPT_MODE = 0x11;

    /**
     * Raw tag byte exactly as it appears on the wire; it is compared against the ELEMENT_TYPE_
     * constants above.
     */
    private byte tag;
    /**
     * Every use masks this with 0xff, so a stored (byte) 0xC8 means 200 bytes and not -56.
     */
    private byte valueLength;
    /**
     * Must hold at least (valueLength & 0xff) bytes, because toBytes copies that many out of it.
     */
    private byte[] value;

    /**
     * 类型
     */
    public short getTag() {
        return (short) tag;
    }

    public void setTag(byte tag) {
        this.tag = tag;
    }

    public byte getValueLength() {
        return valueLength;
    }

    public void setValueLength(byte valueLength) {
        this.valueLength = valueLength;
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    /**
     * 元素总字节数
     */
    public short getTotalLength() {
        // Two header bytes plus the unsigned value length. For example, valueLength (byte) 0xC8
        // gives 0xC8 & 0xff = 200, so the result is 202; without the mask it would be -56 + 2.
        return (short) (2 + (valueLength & 0xff));
    }

    /**
     * 元素内容
     */
    public byte[] toBytes() {
        // Byte 0 is the tag, byte 1 is the length, and the value starts at offset 2.
        // System.arraycopy throws if value is null or shorter than the length byte.
        byte[] bytes = new byte[getTotalLength()];
        bytes[0] = tag;
        bytes[1] = valueLength;
        System.arraycopy(value, 0, bytes, 2, valueLength & 0xff);
        return bytes;
    }

    /**
     * Expects exactly one element. Extra trailing bytes fail the size check just like missing
     * ones. For example, {0x04, 0x03, 'a', 'b', 'c'} passes because 3 + 2 = 5, giving tag 0x04 and
     * value "abc".
     */
    public static DuerlinkMsgElement fromBytes(byte[] data) {
        // 长度不足，退出(valLen[1] + type[1] >= 2)
        if (data.length < ELEMENT_MIN_LENGTH) {
            ConsoleLogger.printDebugInfo(DuerlinkMsg.class, "元素长度不足");
            return null;
        }

        int index = 0;
        byte type = data[index++];
        byte valLen = data[index++];
        // 长度字节按无符号数处理
        if ((valLen & 0xff) + ELEMENT_MIN_LENGTH != data.length) {
            ConsoleLogger.printDebugInfo(DuerlinkMsg.class, "元素val长度非法");
            return null;
        }

        // 从byte[]恢复为DuerlinkMsgElement对象
        DuerlinkMsgElement element = new DuerlinkMsgElement();
        element.setTag(type);
        element.setValueLength(valLen);
        // Copies the value into a fresh array, so the returned element does not share storage with
        // data.
        byte[] value = new byte[valLen & 0xff];
        System.arraycopy(data, index, value, 0, valLen & 0xff);
        element.setValue(value);
        return element;
    }

    /**
     * One-byte value; the length is fixed at 1 whatever the argument.
     */
    public static DuerlinkMsgElement getConfigWifiProtocolVersionElement(byte protocolVersion) {
        byte[] value = new byte[]{protocolVersion};
        DuerlinkMsgElement result = new DuerlinkMsgElement();
        result.setTag(ELEMENT_TYPE_CONFIG_WIFI_PROTOCOL_VERSION);
        result.setValueLength((byte) 1);
        result.setValue(value);
        return result;
    }

    /**
     * Stores the caller's array itself, so later writes to randomNum change this element's bytes
     * too.
     */
    public static DuerlinkMsgElement getRandomNumElement(byte[] randomNum) {
        DuerlinkMsgElement result = new DuerlinkMsgElement();
        result.setTag(ELEMENT_TYPE_RANDOM_NUM);
        result.setValueLength((byte) randomNum.length);
        result.setValue(randomNum);
        return result;
    }

    /**
     * String factories encode with getBytes(), which uses the platform default charset; the same
     * encoding sets both the length and the value.
     */
    public static DuerlinkMsgElement getDeviceIdElement(String deviceId) {
        DuerlinkMsgElement result = new DuerlinkMsgElement();
        result.setTag(ELEMENT_TYPE_DEVICE_ID);
        result.setValueLength((byte) deviceId.getBytes().length);
        result.setValue(deviceId.getBytes());
        return result;
    }

    public static DuerlinkMsgElement getSsidElement(String ssid) {
        DuerlinkMsgElement ssidElement = new DuerlinkMsgElement();
        ssidElement.setTag(ELEMENT_TYPE_SSID);
        ssidElement.setValueLength((byte) ssid.getBytes().length);
        ssidElement.setValue(ssid.getBytes());
        return ssidElement;
    }

    public static DuerlinkMsgElement getWifiPasswordElement(String wifiPassword) {
        DuerlinkMsgElement duerlinkMsgElement = new DuerlinkMsgElement();
        duerlinkMsgElement.setTag(ELEMENT_TYPE_WIFI_PASSWORD);
        duerlinkMsgElement.setValueLength((byte) wifiPassword.getBytes().length);
        duerlinkMsgElement.setValue(wifiPassword.getBytes());
        return duerlinkMsgElement;
    }

    public static DuerlinkMsgElement getBdussElement(String bduss) {
        DuerlinkMsgElement duerlinkMsgElement = new DuerlinkMsgElement();
        duerlinkMsgElement.setTag(ELEMENT_TYPE_BDUSS);
        duerlinkMsgElement.setValueLength((byte) bduss.getBytes().length);
        duerlinkMsgElement.setValue(bduss.getBytes());
        return duerlinkMsgElement;
    }

    /**
     * Same one-byte pattern as the protocol-version element, under the auth-mode tag.
     */
    public static DuerlinkMsgElement getWifiAuthModeElement(byte wifiAuthMode) {
        byte[] value = new byte[1];
        value[0] = wifiAuthMode;
        DuerlinkMsgElement duerlinkMsgElement = new DuerlinkMsgElement();
        duerlinkMsgElement.setTag(ELEMENT_TYPE_WIFI_AUTH_MODE);
        duerlinkMsgElement.setValueLength((byte) 1);
        duerlinkMsgElement.setValue(value);
        return duerlinkMsgElement;
    }

    public static DuerlinkMsgElement getIdentifyElement(String identify) {
        DuerlinkMsgElement duerlinkMsgElement = new DuerlinkMsgElement();
        duerlinkMsgElement.setTag(ELEMENT_TYPE_IDENTITY);
        duerlinkMsgElement.setValueLength((byte) identify.getBytes().length);
        duerlinkMsgElement.setValue(identify.getBytes());
        return duerlinkMsgElement;
    }

    public static DuerlinkMsgElement getResultElement(byte result) {
        byte[] value = new byte[1];
        value[0] = result;
        DuerlinkMsgElement duerlinkMsgElement = new DuerlinkMsgElement();
        duerlinkMsgElement.setTag(ELEMENT_TYPE_RESULT);
        duerlinkMsgElement.setValueLength((byte) 1);
        duerlinkMsgElement.setValue(value);
        return duerlinkMsgElement;
    }

    public static DuerlinkMsgElement getAppIdElement(String appid) {
        DuerlinkMsgElement duerlinkMsgElement = new DuerlinkMsgElement();
        duerlinkMsgElement.setTag(ELEMENT_TYPE_APPID);
        duerlinkMsgElement.setValueLength((byte) appid.getBytes().length);
        duerlinkMsgElement.setValue(appid.getBytes());
        return duerlinkMsgElement;
    }

    public static DuerlinkMsgElement getApplicationProtocolVersionElement(byte applicationProtocolVersion) {
        byte[] value = new byte[1];
        value[0] = applicationProtocolVersion;
        DuerlinkMsgElement duerlinkMsgElement = new DuerlinkMsgElement();
        duerlinkMsgElement.setTag(ELEMENT_TYPE_APPLICATION_PROTOCOL_VERSION);
        duerlinkMsgElement.setValueLength((byte) 1);
        duerlinkMsgElement.setValue(value);
        return duerlinkMsgElement;
    }

    public static DuerlinkMsgElement getMacElement(byte[] mac) {
        DuerlinkMsgElement duerlinkMsgElement = new DuerlinkMsgElement();
        duerlinkMsgElement.setTag(ELEMENT_TYPE_MAC);
        duerlinkMsgElement.setValueLength((byte) mac.length);
        duerlinkMsgElement.setValue(mac);
        return duerlinkMsgElement;
    }

    /**
     * Writes the int as 4 bytes in the shared byte order and tags it ELEMENT_TYPE_TCP_SERVER_IP.
     * getUdpServerIpElement differs only in its tag.
     */
    public static DuerlinkMsgElement getIpElement(int ip) {
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.order(DuerlinkMsg.DEFAULT_BYTE_ORDER);
        buf.putInt(ip);
        DuerlinkMsgElement duerlinkMsgElement = new DuerlinkMsgElement();
        duerlinkMsgElement.setTag(ELEMENT_TYPE_TCP_SERVER_IP);
        duerlinkMsgElement.setValueLength((byte) buf.array().length);
        duerlinkMsgElement.setValue(buf.array());
        return duerlinkMsgElement;
    }

    /**
     * Keeps only the low 16 bits of port. For example, 8080 = 0x1F90 becomes the bytes 0x1F and
     * 0x90, arranged by DEFAULT_BYTE_ORDER. The element is tagged as the TCP server port.
     */
    public static DuerlinkMsgElement getPortElement(int port) {
        ByteBuffer buf = ByteBuffer.allocate(2);
        buf.order(DuerlinkMsg.DEFAULT_BYTE_ORDER);
        buf.putShort((short) port);
        DuerlinkMsgElement duerlinkMsgElement = new DuerlinkMsgElement();
        duerlinkMsgElement.setTag(ELEMENT_TYPE_TCP_SERVER_PORT);
        duerlinkMsgElement.setValueLength((byte) buf.array().length);
        duerlinkMsgElement.setValue(buf.array());
        return duerlinkMsgElement;
    }

    public static DuerlinkMsgElement getUdpServerIpElement(int udpIp) {
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.order(DuerlinkMsg.DEFAULT_BYTE_ORDER);
        buf.putInt(udpIp);
        DuerlinkMsgElement duerlinkMsgElement = new DuerlinkMsgElement();
        duerlinkMsgElement.setTag(ELEMENT_TYPE_UDP_SERVER_IP);
        duerlinkMsgElement.setValueLength((byte) buf.array().length);
        duerlinkMsgElement.setValue(buf.array());
        return duerlinkMsgElement;
    }

    /**
     * Same 2-byte encoding as getPortElement, under the UDP server port tag; values above 65535
     * wrap.
     */
    public static DuerlinkMsgElement getUdpServerPortElement(int udpPort) {
        ByteBuffer buf = ByteBuffer.allocate(2);
        buf.order(DuerlinkMsg.DEFAULT_BYTE_ORDER);
        buf.putShort((short) udpPort);
        DuerlinkMsgElement duerlinkMsgElement = new DuerlinkMsgElement();
        duerlinkMsgElement.setTag(ELEMENT_TYPE_UDP_SERVER_PORT);
        duerlinkMsgElement.setValueLength((byte) buf.array().length);
        duerlinkMsgElement.setValue(buf.array());
        return duerlinkMsgElement;
    }
}
