package com.baidu.duer.smartmate.protocol.dlp.localDlp.bean;

import com.baidu.duer.smartmate.duerlink.utils.CryptoUtils;
import com.baidu.duer.smartmate.protocol.dlp.localDlp.utils.TcpCommonUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * 局域网 DLP 帧：帧头 + 内容。type 1000 为消息（to_server / to_client 的 JSON），1001、1002 为心跳请求、应答。
 * 消息内容用会话密钥做 AES/CBC 加密后以 Base64 文本传输，心跳没有内容。
 */
public class DlpMessage {
    public static final int TYPE_MESSAGE = 1000;
    public static final int TYPE_HEARTBEAT_REQ = 1001;
    public static final int TYPE_HEARTBEAT_RESP = 1002;
    private static final byte[] IV = "1111111111111111".getBytes(StandardCharsets.US_ASCII);

    private DlpMessageHeader header;
    private String content;

    private DlpMessage(DlpMessageHeader header, String content) {
        this.header = header;
        this.content = content;
    }

    public static DlpMessage createHeartbeat() {
        return new DlpMessage(new DlpMessageHeader((byte) 0, false, DlpMessageHeader.getHeaderLength(),
                TYPE_HEARTBEAT_REQ, 0), "");
    }

    public static DlpMessage create(String content, byte version) {
        return new DlpMessage(new DlpMessageHeader(version, true, 0, TYPE_MESSAGE, 0), content);
    }

    public DlpMessageHeader getHeader() {
        return header;
    }

    public String getContent() {
        return content;
    }

    /**
     * 不加密的帧
     */
    public byte[] getBytes() {
        return frame(false, content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 内容用 key 加密的帧；加密失败时为 null
     */
    public byte[] encode(byte[] key) {
        try {
            String enc = CryptoUtils.encrypt(content.getBytes(StandardCharsets.UTF_8), IV, key);
            return frame(true, enc.getBytes(StandardCharsets.US_ASCII));
        } catch (Exception e) {
            return null;
        }
    }

    private byte[] frame(boolean encrypted, byte[] body) {
        CRC32 crc = new CRC32();
        crc.update(body);
        ByteBuffer buffer = ByteBuffer.allocate(DlpMessageHeader.getHeaderLength() + body.length)
                .order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort((short) DlpMessageHeader.MAGIC).put(header.getVersion()).put((byte) (encrypted ? 1 : 0))
                .putInt(buffer.capacity()).putInt(header.getType()).putInt((int) crc.getValue()).put(body);
        return buffer.array();
    }

    /**
     * 解析一帧，魔数、长度、校验或解密不对时为 null
     */
    public static DlpMessage parse(byte[] frame, byte[] key) {
        int headerLength = DlpMessageHeader.getHeaderLength();
        if (frame == null || frame.length < headerLength || (frame[0] & 0xff) != 0x88 || (frame[1] & 0xff) != 0x99
                || TcpCommonUtils.bytesToInt(frame, 4) != frame.length) {
            return null;
        }
        CRC32 crc = new CRC32();
        crc.update(frame, headerLength, frame.length - headerLength);
        DlpMessageHeader header = new DlpMessageHeader(frame[2], frame[3] != 0, frame.length,
                TcpCommonUtils.bytesToInt(frame, 8), TcpCommonUtils.bytesToInt(frame, 12));
        if (header.getChecksum() != (int) crc.getValue()) {
            return null;
        }
        try {
            String body = new String(frame, headerLength, frame.length - headerLength,
                    header.isEncrypted() ? StandardCharsets.US_ASCII : StandardCharsets.UTF_8);
            if (header.isEncrypted()) {
                body = new String(CryptoUtils.decrypt(body, IV, key), StandardCharsets.UTF_8);
            }
            return new DlpMessage(header, body);
        } catch (Exception e) {
            return null;
        }
    }
}
