package com.baidu.duer.smartmate.protocol.dlp.localDlp.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.duer.smartmate.protocol.dlp.localDlp.utils.TcpCommonUtils;

import org.junit.Test;

import java.util.Arrays;

/**
 * 局域网 DLP 帧：加密的消息帧读回原文；魔数、长度、校验、密钥不对的帧不认
 */
public class DlpMessageTest {
    private static final byte[] KEY = "0123456789abcdef".getBytes();

    @Test
    public void framesReadBackAndBadFramesAreRejected() {
        String json = "{\"to_server\":{\"header\":{\"namespace\":\"dlp.speaker_controller\"}}}";
        byte[] frame = DlpMessage.create(json, (byte) 2).encode(KEY);
        assertEquals(frame.length, TcpCommonUtils.bytesToInt(frame, 4));
        DlpMessage back = DlpMessage.parse(frame, KEY);
        assertEquals(json, back.getContent());
        assertEquals(1000, back.getHeader().getType());
        assertEquals(1001, DlpMessage.parse(DlpMessage.createHeartbeat().getBytes(), KEY).getHeader().getType());

        assertNull(DlpMessage.parse(frame, new byte[16]));
        assertNull(DlpMessage.parse(Arrays.copyOf(frame, frame.length - 1), KEY));
        byte[] bad = frame.clone();
        bad[bad.length - 1] ^= 1;
        assertNull(DlpMessage.parse(bad, KEY));
        bad = frame.clone();
        bad[0] = 0;
        assertNull(DlpMessage.parse(bad, KEY));
    }
}
