/*
 * Builds and parses binary pairing and discovery messages: a fixed-size header followed by
 * tag-length-value elements. The factory methods make a header with the current protocol version,
 * a type and an encryption mode, then append elements, and each append grows the header's total
 * length. toBytes writes the elements, encrypts them with AES when the header asks for it and a
 * key is set, then writes the header, the payload and a checksum byte. fromBytes checks the magic
 * number and length, decrypts when needed, and splits the payload back into elements. The versions
 * and the key are static, so every message in the process shares them, and they must be set before
 * messages are built or parsed.
 */
package com.baidu.duer.smartmate.duerlink.bean;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.smartmate.duerlink.utils.CryptoUtils;
import com.baidu.duer.smartmate.duerlink.utils.DuerlinkMsgUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DuerOS 互联互通消息
 */
public class DuerlinkMsg {
    /**
     * isLegalMsg reads the magic and length shorts in this order.
     */
    public static final ByteOrder DEFAULT_BYTE_ORDER = ByteOrder.LITTLE_ENDIAN;

    private static final int MAX_LENGTH = 1024;

    public static final byte CONFIG_WIFI_PROTOCOL_V2 = 2;
    public static final byte CONFIG_WIFI_PROTOCOL_V3 = 3;
    /**
     * Read only when a wifi-config factory method runs, so changing it affects only messages built
     * afterwards.
     */
    private static byte configWifiProtocolVersion = CONFIG_WIFI_PROTOCOL_V2;

    public static final byte APPLICATION_PROTOCOL_V2 = 2;
    public static final byte APPLICATION_PROTOCOL_V3 = 3;
    /**
     * Plays the same role for the discovery messages.
     */
    private static byte applicationProtocolVersion = APPLICATION_PROTOCOL_V2;

    // Message type
    public static final byte MSG_TYPE_GET_WIFI_CONFIG_PROTOCOL_VERSION_REQ = 1;
    public static final byte MSG_TYPE_GET_WIFI_CONFIG_PROTOCOL_VERSION_RESP = 2;
    public static final byte MSG_TYPE_RANDOM_NUM_REQ = 3;
    public static final byte MSG_TYPE_RANDOM_NUM_RESP = 4;
    public static final byte MSG_TYPE_GET_DEVICE_ID_REQ = 5;
    public static final byte MSG_TYPE_GET_DEVICE_ID_RESP = 6;
    public static final byte MSG_TYPE_CONFIG_WIFI_REQ = 7;
    public static final byte MSG_TYPE_CONFIG_WIFI_RESP = 8;
    public static final byte MSG_TYPE_DISCOVERY_REQ = 9;
    public static final byte MSG_TYPE_DISCOVERY_RESP = 10;
    public static final byte MSG_TYPE_ONLINE_NOTIFY = 11;

    // Encryption mode
    public static final byte UNENCRYPTED = 0;
    public static final byte AES128_CBC = 1;
    /**
     * Shared by all messages. While it is null, toBytes skips encryption and fromBytes treats the
     * payload as plain, whatever mode the header names.
     */
    private static byte[] key = null;

    /**
     * Holds the running total length. It must be set before any element is appended.
     */
    private DuerlinkMsgHeader header;
    /**
     * Kept in append order, which is also the order toBytes writes them in.
     */
    protected List<DuerlinkMsgElement> elements = new ArrayList<>();

    public void setHeader(DuerlinkMsgHeader header) {
        this.header = header;
    }

    /**
     * Adds the element's own total length to the header's total, so toBytes can size its buffer
     * from the header alone. Nothing happens when no header is set yet.
     */
    public void appendElement(DuerlinkMsgElement element) {
        if (header == null)
            return;
        header.setTotalLength((short) (header.getTotalLength() + element.getTotalLength()));
        elements.add(element);
    }

    /**
     * Returns the internal list itself. Adding to it directly bypasses appendElement, so the
     * header length would not grow.
     */
    public List<DuerlinkMsgElement> getElements() {
        return elements;
    }

    public static byte getConfigWifiProtocolVersion() {
        return configWifiProtocolVersion;
    }

    public static void setConfigWifiProtocolVersion(byte configWifiProtocolVersion) {
        DuerlinkMsg.configWifiProtocolVersion = configWifiProtocolVersion;
    }

    public static byte getApplicationProtocolVersion() {
        return applicationProtocolVersion;
    }

    public static void setApplicationProtocolVersion(byte applicationProtocolVersion) {
        DuerlinkMsg.applicationProtocolVersion = applicationProtocolVersion;
    }

    /**
     * Needs a header to be set, otherwise the call throws a NullPointerException.
     */
    public byte getMsgType() {
        return header.getType();
    }

    private static byte[] getIv() {
        return "1111111111111111".getBytes();
    }

    public static void setKey(byte[] key) {
        DuerlinkMsg.key = key;
    }

    private static byte[] getKey() {
        return key;
    }

    /**
     * The header's total length includes the header itself, so the payload size is that total
     * minus HEADER_LENGTH.
     */
    public byte[] toBytes() {
        // A message with no elements skips encryption and the checksum and returns only the header
        // bytes.
        if (elements.isEmpty())
            return header.toBytes();
        // Example: with elements of 3 and 10 bytes appended, the total is HEADER_LENGTH + 13, so
        // this array holds 13 bytes.
        byte[] elementsByteArray = new byte[header.getTotalLength() - DuerlinkMsgHeader.HEADER_LENGTH];
        ByteBuffer elementsBuffer = ByteBuffer.wrap(elementsByteArray);
        for (DuerlinkMsgElement element : elements) {
            elementsBuffer.put(element.toBytes());
        }
        // 其他加密方式或未设置密钥时不加密
        if (header.getEncryptionMode() == AES128_CBC && getKey() != null) {
            // Encryption replaces the plain payload array, so its length can differ from the plain
            // length, and the lines below use the new length.
            try {
                elementsByteArray = CryptoUtils.encrypt(elementsByteArray, getIv(), getKey())
                        .getBytes();
            } catch (Exception e) {
                // When encryption fails, the caller gets null instead of bytes and must check for
                // it.
                return null;
            }
        }
        // Saves the plain total before the header is changed to the length actually sent.
        short plainLength = header.getTotalLength();
        // The header must carry the length of the encrypted payload, because isLegalMsg on the
        // receiving side compares the declared length with the real buffer length.
        header.setTotalLength((short) (elementsByteArray.length + DuerlinkMsgHeader.HEADER_LENGTH));
        byte[] totalByteArray = new byte[header.getTotalLength()];
        ByteBuffer totalBuffer = ByteBuffer.wrap(totalByteArray);
        totalBuffer.put(header.toBytes());
        totalBuffer.put(elementsByteArray);
        // The checksum is computed over the whole assembled buffer after the header and payload
        // are written. It is then stored at absolute index 7, overwriting that header byte.
        totalBuffer.put(7, DuerlinkMsgUtils.checksum(totalByteArray, 0, header.getTotalLength()));
        // 头部仍记明文长度，再次 toBytes 时按它分配
        header.setTotalLength(plainLength);
        return totalByteArray;
    }

    public static DuerlinkMsg fromBytes(byte[] messageBuffer) {
        if (!isLegalMsg(messageBuffer)) // 消息合法校验
            return null;
        DuerlinkMsg message = new DuerlinkMsg();
        // The header is parsed from the first HEADER_LENGTH bytes only; isLegalMsg has already
        // made sure that many bytes exist.
        byte[] headerBuffer = Arrays.copyOf(messageBuffer, DuerlinkMsgHeader.HEADER_LENGTH);
        DuerlinkMsgHeader header = DuerlinkMsgHeader.fromBytes(headerBuffer);
        if (header == null)
            return null;
        message.setHeader(header);
        byte[] elementsByteArray;
        // Without a key, even a payload whose header says AES is taken as plain bytes.
        if (header.getEncryptionMode() == UNENCRYPTED || getKey() == null) {
            // Needs no decryption.
            elementsByteArray = Arrays.copyOfRange(messageBuffer, DuerlinkMsgHeader.HEADER_LENGTH,
                    messageBuffer.length);
        } else if (header.getEncryptionMode() == AES128_CBC) {
            String messageStr
                    = new String(Arrays.copyOfRange(messageBuffer, DuerlinkMsgHeader.HEADER_LENGTH,
                    messageBuffer.length), 0, messageBuffer.length - DuerlinkMsgHeader.HEADER_LENGTH);
            try {
                elementsByteArray = CryptoUtils.decrypt(messageStr, getIv(), getKey());
            } catch (Exception e) {
                ConsoleLogger.printDebugInfo(DuerlinkMsg.class, "\u89e3\u5bc6\u9519\u8bef\uff0c\u6d88\u606f\u975e\u6cd5");
                return null;
            }
        } else {
            // An unknown encryption mode while a key is set makes the whole message invalid.
            return null;
        }
        // 元素格式：tag(1字节) + 长度(1字节) + 值
        for (int i = 0; elementsByteArray != null && i < elementsByteArray.length; ) {
            // Each element needs at least its tag byte and its length byte.
            if (i + 2 > elementsByteArray.length) {
                ConsoleLogger.printDebugInfo(DuerlinkMsg.class, "\u5143\u7d20\u957f\u5ea6\u4e0d\u8db3\uff0c\u6d88\u606f\u975e\u6cd5");
                return null;
            }
            // 长度字节按无符号数处理
            if (i + 2 + (elementsByteArray[i + 1] & 0xff) > elementsByteArray.length) {
                ConsoleLogger.printDebugInfo(DuerlinkMsg.class, "\u5143\u7d20val\u957f\u5ea6\u975e\u6cd5");
                return null;
            }
            // The slice covers the tag, the length and the value. Example: the bytes 0x01 0x03 a b
            // c at i = 0 give the slice 0..5, and the next element starts at i = 5.
            DuerlinkMsgElement element = DuerlinkMsgElement.fromBytes(Arrays.copyOfRange(
                    elementsByteArray, i,
                    i + 2 + (elementsByteArray[i + 1] & 0xff)));
            // One bad element rejects the whole message rather than returning only part of it.
            if (element == null) {
                return null;
            }
            message.appendElement(element);
            i += 2 + (elementsByteArray[i + 1] & 0xff);
            // 仅剩一个字节时结束解析
            if (i == elementsByteArray.length - 1) {
                break;
            }
        }
        return message;
    }

    /**
     * Checks, in order: not null, at least the header size, magic number, and declared length
     * equal to the actual length. It logs a debug message for each failure and returns false.
     */
    private static boolean isLegalMsg(byte[] messageBuffer) {
        if (messageBuffer == null) {
            ConsoleLogger.printDebugInfo(DuerlinkMsg.class, "\u6d88\u606f\u4e3a\u7a7a");
            return false;
        }

        if (messageBuffer.length < DuerlinkMsgHeader.HEADER_LENGTH) {
            ConsoleLogger.printDebugInfo(DuerlinkMsg.class, "\u6d88\u606f\u957f\u5ea6\u5c0f\u4e8e\u6700\u5c0f\u957f\u5ea6\uff0c\u6d88\u606f\u975e\u6cd5");
            return false;
        }

        // 校验值计算结果暂不使用
        DuerlinkMsgUtils.checksum(messageBuffer, 0, messageBuffer.length);
        ByteBuffer messageBufferTmp = ByteBuffer.wrap(messageBuffer);
        messageBufferTmp.order(DEFAULT_BYTE_ORDER);
        // The first short, at offset 0, is read little-endian.
        if (messageBufferTmp.getShort() != DuerlinkMsgHeader.MAGIC) {
            ConsoleLogger.printDebugInfo(DuerlinkMsg.class, "Magic Number\u4e0d\u5339\u914d\uff0c\u975eDuerOS\u4e92\u8054\u4e92\u901a\u6d88\u606f");
            return false;
        }
        // The second short, at offset 2, must match the buffer length exactly. Because a short is
        // signed, any buffer longer than 32767 bytes fails this check.
        if (messageBuffer.length != messageBufferTmp.getShort()) {
            ConsoleLogger.printDebugInfo(DuerlinkMsg.class, "\u6d88\u606f\u5934\u6807\u79f0\u7684\u957f\u5ea6\u548c\u5b9e\u9645\u957f\u5ea6\u4e0d\u5339\u914d\uff0c\u6d88\u606f\u975e\u6cd5");
            return false;
        }
        return true;
    }

    /**
     * Linear scan that returns the first element with a matching tag. If tags repeat, later ones
     * are never found. Returns null when none match.
     */
    public DuerlinkMsgElement getElementByTag(byte tag) {
        for (DuerlinkMsgElement element : elements) {
            if (element.getTag() == tag)
                return element;
        }
        return null;
    }

    /**
     * 获取配网协议版本请求
     */
    public static DuerlinkMsg getVersionReqMsg() {
        // No encryption mode is set, so the header keeps its default mode. With no elements,
        // toBytes sends only the header.
        DuerlinkMsgHeader header = new DuerlinkMsgHeader();
        header.setVersion(getConfigWifiProtocolVersion());
        header.setType(MSG_TYPE_GET_WIFI_CONFIG_PROTOCOL_VERSION_REQ);
        DuerlinkMsg message = new DuerlinkMsg();
        message.setHeader(header);
        return message;
    }

    /**
     * 获取配网协议版本返回
     */
    public static DuerlinkMsg getVersionRespMsg(byte version) {
        DuerlinkMsgHeader header = new DuerlinkMsgHeader();
        header.setVersion(getConfigWifiProtocolVersion());
        header.setType(MSG_TYPE_GET_WIFI_CONFIG_PROTOCOL_VERSION_RESP);
        // Version negotiation is sent in plain form because it can happen before any key exists.
        header.setEncryptionMode(UNENCRYPTED);
        DuerlinkMsgElement configWifiProtocolVersionElement = DuerlinkMsgElement
                .getConfigWifiProtocolVersionElement(version);
        DuerlinkMsg message = new DuerlinkMsg();
        message.setHeader(header);
        message.appendElement(configWifiProtocolVersionElement);
        return message;
    }

    /**
     * 协商密钥 请求
     */
    public static DuerlinkMsg getRandomNumReqMsg() {
        // Draws 8 random bytes; the overload below accepts bytes from the caller instead.
        byte[] randomBytes = DuerlinkMsgUtils.randomBytes(8);

        return getRandomNumReqMsg(randomBytes);
    }

    /**
     * 协商密钥 请求，使用指定的随机数
     */
    public static DuerlinkMsg getRandomNumReqMsg(byte[] randomBytes) {
        DuerlinkMsgHeader header = new DuerlinkMsgHeader();
        header.setVersion(getConfigWifiProtocolVersion());
        header.setType(MSG_TYPE_RANDOM_NUM_REQ);
        // The random-number exchange is unencrypted, like the version exchange.
        header.setEncryptionMode(UNENCRYPTED);

        DuerlinkMsgElement randomNumElement = DuerlinkMsgElement.getRandomNumElement(randomBytes);

        DuerlinkMsg message = new DuerlinkMsg();
        message.setHeader(header);
        message.appendElement(randomNumElement);
        return message;
    }

    /**
     * 协商密钥随机数 返回
     */
    public static DuerlinkMsg getRandomNumRespMsg() {
        // Uses the same 8-byte length as the request.
        byte[] randomBytes = DuerlinkMsgUtils.randomBytes(8);

        return getRandomNumRespMsg(randomBytes);
    }

    /**
     * 协商密钥随机数 返回，使用指定的随机数
     */
    public static DuerlinkMsg getRandomNumRespMsg(byte[] randomBytes) {
        DuerlinkMsgHeader header = new DuerlinkMsgHeader();
        header.setVersion(getConfigWifiProtocolVersion());
        header.setType(MSG_TYPE_RANDOM_NUM_RESP);
        header.setEncryptionMode(UNENCRYPTED);

        DuerlinkMsgElement randomNumElement = DuerlinkMsgElement.getRandomNumElement(randomBytes);

        DuerlinkMsg message = new DuerlinkMsg();
        message.setHeader(header);
        message.appendElement(randomNumElement);
        return message;
    }

    /**
     * 获取设备序列号 消息
     */
    public static DuerlinkMsg getDeviceIdReqMsg() {
        DuerlinkMsgHeader header = new DuerlinkMsgHeader();
        header.setVersion(getConfigWifiProtocolVersion());
        header.setType(MSG_TYPE_GET_DEVICE_ID_REQ);
        // Marked AES, but it has no elements, so toBytes returns the header without encrypting
        // anything.
        header.setEncryptionMode(AES128_CBC);
        DuerlinkMsg message = new DuerlinkMsg();
        message.setHeader(header);
        return message;
    }

    /**
     * 序列号返回
     */
    public static DuerlinkMsg getDeviceIdRespMsg(String deviceId) {
        DuerlinkMsgHeader header = new DuerlinkMsgHeader();
        header.setVersion(getConfigWifiProtocolVersion());
        header.setType(MSG_TYPE_GET_DEVICE_ID_RESP);
        // The device id is encrypted only when a key is set at toBytes time; otherwise it goes out
        // as plain bytes.
        header.setEncryptionMode(AES128_CBC);

        DuerlinkMsgElement deviceIdElement = DuerlinkMsgElement.getDeviceIdElement(deviceId);

        DuerlinkMsg message = new DuerlinkMsg();
        message.setHeader(header);
        message.appendElement(deviceIdElement);
        return message;
    }

    /**
     * 配网 发送wifi信息请求
     */
    public static DuerlinkMsg getConfigWifiReqMsg(String ssid, String password) {

        // Passing null and -1 for every optional value leaves out all the optional elements.
        return getConfigWifiReqMsg(ssid, password, null, (byte) -1, null, -1, -1);
    }

    /**
     * 配网 发送wifi信息请求，附带bduss
     */
    public static DuerlinkMsg getConfigWifiReqMsg(String ssid, String password, String bduss) {

        // Only bduss is added on top of the ssid and password.
        return getConfigWifiReqMsg(ssid, password, bduss, (byte) -1, null, -1, -1);
    }

    /**
     * 配网 发送wifi信息请求
     * 可选项为null或负数时不添加
     */
    public static DuerlinkMsg getConfigWifiReqMsg(String ssid, String password, String bduss, byte authMode, String identity, int ip, int port) {
        // The header is set before any append, so each element's length is counted in the total.
        DuerlinkMsg message = new DuerlinkMsg();
        DuerlinkMsgHeader header = new DuerlinkMsgHeader();
        header.setVersion(getConfigWifiProtocolVersion());
        header.setType(MSG_TYPE_CONFIG_WIFI_REQ);
        header.setEncryptionMode(AES128_CBC);
        message.setHeader(header);

        // The ssid and password are always the first two elements; the optional ones follow in a
        // fixed order.
        message.appendElement(DuerlinkMsgElement.getSsidElement(ssid));
        message.appendElement(DuerlinkMsgElement.getWifiPasswordElement(password));
        if (bduss != null) {
            message.appendElement(DuerlinkMsgElement.getBdussElement(bduss));
        }
        // authMode is a signed byte, so only values 0 to 127 add an element.
        if (authMode >= 0) {
            message.appendElement(DuerlinkMsgElement.getWifiAuthModeElement(authMode));
        }
        if (identity != null) {
            message.appendElement(DuerlinkMsgElement.getIdentifyElement(identity));
        }
        // -1 means absent for both ip and port; only non-negative values are added.
        if (ip >= 0) {
            message.appendElement(DuerlinkMsgElement.getUdpServerIpElement(ip));
        }
        if (port >= 0) {
            message.appendElement(DuerlinkMsgElement.getUdpServerPortElement(port));
        }
        return message;
    }

    /**
     * 配置wifi请求 返回
     */
    public static DuerlinkMsg getConfigWifiRespMsg(byte result) {
        DuerlinkMsgHeader header = new DuerlinkMsgHeader();
        header.setVersion(getConfigWifiProtocolVersion());
        header.setType(MSG_TYPE_CONFIG_WIFI_RESP);
        // The result is encrypted under the same rule as the other AES messages.
        header.setEncryptionMode(AES128_CBC);
        DuerlinkMsgElement resultElement = DuerlinkMsgElement.getResultElement(result);
        DuerlinkMsg message = new DuerlinkMsg();
        message.setHeader(header);
        message.appendElement(resultElement);
        return message;
    }

    /**
     * 局域网发现 请求
     */
    public static DuerlinkMsg getDiscoveryReqMsg() {
        DuerlinkMsgHeader header = new DuerlinkMsgHeader();
        // Discovery uses the application protocol version instead of the config-wifi one, and it
        // sets no encryption mode.
        header.setVersion(getApplicationProtocolVersion());
        header.setType(MSG_TYPE_DISCOVERY_REQ);
        DuerlinkMsg message = new DuerlinkMsg();
        message.setHeader(header);
        return message;
    }

    /**
     * 局域网发现 返回消息
     */
    public static DuerlinkMsg getDiscoveryRespMsg(byte protocolVersion, String appId, String deviceId, byte[] mac, int ip, int port) {
        // The response always carries six elements, in the order appended below.
        DuerlinkMsgHeader header = new DuerlinkMsgHeader();
        header.setVersion(getApplicationProtocolVersion());
        header.setType(MSG_TYPE_DISCOVERY_RESP);

        DuerlinkMsgElement protocolVersionElement = DuerlinkMsgElement.getApplicationProtocolVersionElement(protocolVersion);
        DuerlinkMsgElement appIdElement = DuerlinkMsgElement.getAppIdElement(appId);
        DuerlinkMsgElement deviceIdElement = DuerlinkMsgElement.getDeviceIdElement(deviceId);
        DuerlinkMsgElement macElement = DuerlinkMsgElement.getMacElement(mac);
        // The ip and port are each passed to their element builder as an int.
        DuerlinkMsgElement ipElement = DuerlinkMsgElement.getIpElement(ip);
        DuerlinkMsgElement portElement = DuerlinkMsgElement.getPortElement(port);

        DuerlinkMsg message = new DuerlinkMsg();
        message.setHeader(header);
        message.appendElement(protocolVersionElement);
        message.appendElement(appIdElement);
        message.appendElement(deviceIdElement);
        message.appendElement(macElement);
        message.appendElement(ipElement);
        message.appendElement(portElement);

        return message;
    }
}
