package com.baidu.duer.smartmate.duerlink.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import javax.crypto.BadPaddingException;

/**
 * 配网消息体的加解密：AES/CBC 加密后 Base64 成文本，解密还原
 */
public class CryptoUtilsTest {
    private static final byte[] IV = "1111111111111111".getBytes();
    private static final byte[] KEY = "A1b2C3d4E5f6G7h8".getBytes();

    @Test
    public void encryptThenDecryptGivesTheElements() throws Exception {
        byte[] elements = "\u0004\u0004home\u0005\u0006secret".getBytes(StandardCharsets.UTF_8);
        String enc = CryptoUtils.encrypt(elements, IV, KEY);
        assertNotEquals(new String(elements, StandardCharsets.UTF_8), enc);
        assertArrayEquals(elements, CryptoUtils.decrypt(enc, IV, KEY));
    }

    @Test(expected = BadPaddingException.class)
    public void decryptWithAnotherKeyFails() throws Exception {
        String enc = CryptoUtils.encrypt("ssid-and-password".getBytes(), IV, KEY);
        CryptoUtils.decrypt(enc, IV, "0000000000000000".getBytes());
    }
}
