/*
 * Encrypts bytes with AES in CBC mode with PKCS5 padding and returns the ciphertext as a Base64
 * string, and decrypt reverses both steps. A string from encrypt decrypts back only with the same
 * iv and key bytes.
 */
package com.baidu.duer.smartmate.duerlink.utils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {


    /**
     * The iv must be 16 bytes (the AES block size), or init throws
     * InvalidAlgorithmParameterException.
     */
    public static String encrypt(byte[] input, byte[] iv, byte[] key) throws
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        // 加密时使用的IV约束和解密时一致
        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        // The key must be 16, 24 or 32 bytes, or init throws InvalidKeyException.
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

        // 默认的情况下采用的是ECB模式
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        // 配置密码对象的加解密模式为加密模式
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

        // PKCS5 padding always adds 1 to 16 bytes. For example, 20 input bytes give 32 cipher
        // bytes, and an empty input gives 16.
        byte[] out = cipher.doFinal(input);

        return Base64Utils.encode(out);
    }

    public static byte[] decrypt(String encStr, byte[] iv, byte[] key) throws
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        // After Base64 decoding, the length must be a multiple of 16 or doFinal throws
        // IllegalBlockSizeException. A wrong key or iv can surface as BadPaddingException instead
        // of returning bytes.
        byte[] encryptedStr = Base64Utils.decode(encStr);
        // 加密时使用的IV约束和解密时一致
        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

        // 默认的情况下采用的是ECB模式
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        // 配置密码对象的加解密模式为解密模式
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        // 调用doFinal()方法解密;
        byte[] decryptedBytes = cipher.doFinal(encryptedStr);

        return decryptedBytes;
    }
}
