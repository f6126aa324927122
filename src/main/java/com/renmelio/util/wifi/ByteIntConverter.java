package com.renmelio.util.wifi;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * SSID 文本转换
 */
public class ByteIntConverter {

    /**
     * 把系统给的 SSID 转成显示用的文字：
     * 带引号的（UTF-8 可解的 SSID）去掉两边的引号；
     * 十六进制串（系统对非 UTF-8 的 SSID 给出的写法：0x 开头，或不带 0x 的小写十六进制）按 GBK 解码；
     * 其它原样返回。
     * 只有字节不是合法 UTF-8、又能按 GBK 完整解码时才当十六进制处理，解出的文字必含非 ASCII 字符，
     * 所以对结果再调用一次不会再变（可重复调用）。
     */
    public static String convertHex2GBK(String ssid) {
        if (ssid == null) {
            return null;
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        String hex = ssid;
        if (hex.startsWith("0x") || hex.startsWith("0X")) {
            hex = hex.substring(2);
        } else if (!hex.equals(hex.toLowerCase(Locale.ROOT))) {
            // 系统不带 0x 给出的十六进制都是小写，含大写字母的是普通文字（如 CAFE12）
            return ssid;
        }
        byte[] bytes = hexToBytes(hex);
        if (bytes == null || isUtf8(bytes)) {
            return ssid;
        }
        String text = decode(bytes, Charset.forName("GBK"));
        return text != null ? text : ssid;
    }

    private static byte[] hexToBytes(String hex) {
        int len = hex.length();
        if (len == 0 || len % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            int hi = Character.digit(hex.charAt(i), 16);
            int lo = Character.digit(hex.charAt(i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            bytes[i / 2] = (byte) ((hi << 4) | lo);
        }
        return bytes;
    }

    private static boolean isUtf8(byte[] bytes) {
        return decode(bytes, StandardCharsets.UTF_8) != null;
    }

    /** 严格解码，有不合法的字节时返回 null */
    private static String decode(byte[] bytes, Charset charset) {
        try {
            return charset.newDecoder()
                    .onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            return null;
        }
    }
}
