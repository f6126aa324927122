package com.baidu.duer.smartmate.duerlink.utils;

import java.security.SecureRandom;

public class DuerlinkMsgUtils {

    /**
     * Generate random bytes, which are not 0x00
     * @param size Number of returned bytes
     * @return random bytes (each byte not 0x00)
     */
    public static byte[] randomBytes(int size) {
        byte[] bytes = new byte[size];
        SecureRandom rand = new SecureRandom();
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) rand.nextInt();
            // Zero is mapped to 1, so 1 comes up about twice as often as any other byte value.
            if (bytes[i] == 0) bytes[i]++;
        }
        return bytes;
    }

    /**
     * Calculate checksum as the negated byte sum of the data.
     *
     * @param data   data buffer
     * @param offset offset of data
     * @param length length of data
     * @return returned checksum
     */
    public static byte checksum(byte[] data, int offset, int length) {
        byte checksum = 0;
        for (int i = offset; i < offset + length; i++) {
            checksum += data[i];
        }
        // The sum wraps modulo 256; after negation the data plus checksum sums to 0. For 0x10 and
        // 0x20, the sum is 0x30 and the checksum is 0xD0.
        checksum = (byte) -checksum;
        return checksum;
    }

}
