/*
 * Converts byte arrays to and from standard Base64 text with '=' padding. encode packs every three
 * input bytes into four 6-bit alphabet indices and pads a trailing one or two bytes. decode
 * collects output in memory through a private overload that reads four characters at a time, maps
 * each with decodeChar, and stops at the first '=' in the third or fourth position.
 */
package com.baidu.duer.smartmate.duerlink.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class Base64Utils {

    private final static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

    public static String encode(byte[] input) {
        int iLen = input.length;
        StringBuffer sb = new StringBuffer(input.length * 3 / 2);
        int ip = 0;
        int iEnd = 0 + iLen;

        while (ip <= iEnd - 3) {
            int i0 = input[ip++] & 0xff;
            int i1 = input[ip++] & 0xff;
            int i2 = input[ip++] & 0xff;
            int o0 = i0 >>> 2;
            // For "Man" (77, 97, 110): o0 = 19 'T', o1 = 16|6 = 22 'W', o2 = 4|1 = 5 'F', o3 = 46
            // 'u', giving "TWFu".
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
            int o3 = i2 & 0x3f;
            sb.append(ALPHABET[o0 & 0x3f]);
            sb.append(ALPHABET[o1 & 0x3f]);
            sb.append(ALPHABET[o2 & 0x3f]);
            sb.append(ALPHABET[o3 & 0x3f]);
        }

        if(ip == iEnd - 2)
        {
            // 2 bytes remaining
            int i0 = input[ip++] & 0xff;
            int i1 = input[ip++] & 0xff;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            // The second byte's low four bits shift left, leaving two zero bits, and a single '='
            // marks the absent third byte.
            int o2 = ((i1 & 0xf) << 2);
            sb.append(ALPHABET[o0 & 0x3f]);
            sb.append(ALPHABET[o1 & 0x3f]);
            sb.append(ALPHABET[o2 & 0x3f]);
            sb.append("=");
        } else if(ip == iEnd - 1) {
            // 1 byte remaining
            int i0 = input[ip++] & 0xff;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4);
            sb.append(ALPHABET[o0 & 0x3f]);
            sb.append(ALPHABET[o1 & 0x3f]);
            sb.append("==");
        }

        return sb.toString();
    }

    private static int decodeChar(char ch) {
        if (ch >= 'A' && ch <= 'Z')
            return ch - 65;
        if (ch >= 'a' && ch <= 'z')
            return (ch - 97) + 26;
        if (ch >= '0' && ch <= '9')
            return ((ch - 48) + 26) + 26;
        switch (ch) {
            case 43: // '+'
                return 62;
            case 47: // '/'
                return 63;
            case 61: // '='
                // Padding counts as zero so a padded group still combines; the caller stops before
                // writing the bytes it stands for.
                return 0;
        }
        throw new RuntimeException((new StringBuilder("unexpected code: ")).append(ch).toString());
    }

    /**
     * Decodes the given Base64 encoded String to a new byte array. The byte
     * array holding the decoded data is returned.
     */

    public static byte[] decode(String s) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            decode(s, bos);
        } catch (IOException e) {
            throw new RuntimeException();
        }
        byte[] decodedBytes = bos.toByteArray();
        try {
            bos.close();
        } catch (IOException ex) {
            System.err.println("Error while decoding BASE64: " + ex.toString());
        }
        return decodedBytes;
    }

    private static void decode(String s, OutputStream os) throws IOException {
        int i = 0;
        int len = s.length();
        do {
            if (i == len)
                break;
            // Every group needs four characters; a length that is not a multiple of four makes
            // charAt throw StringIndexOutOfBoundsException.
            int tri = (decodeChar(s.charAt(i)) << 18)
                    + (decodeChar(s.charAt(i + 1)) << 12)
                    + (decodeChar(s.charAt(i + 2)) << 6)
                    + decodeChar(s.charAt(i + 3));
            os.write((tri >> 16) & 255);
            // A third-position '=' means the group encoded one byte, so decoding ends here even if
            // more characters follow.
            if (s.charAt(i + 2) == '=')
                break;
            os.write((tri >> 8) & 255);
            if (s.charAt(i + 3) == '=')
                break;
            os.write(tri & 255);
            i += 4;
        } while (true);
    }
}
