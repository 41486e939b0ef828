/*
 * Wraps AES in CBC mode with PKCS5 padding and turns ciphertext into lowercase hex so it can
 * travel in a URL query parameter. encrypt and decrypt both build their Cipher through cipher(),
 * always with VECTOR as the IV, and convert between bytes and text with toHex and fromHex; MD5
 * reuses toHex to give a 32-character digest. Keys and the IV are taken as UTF-8 bytes, so their
 * byte length picks the AES key size.
 */
package com.garvaro.mc.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding：密钥为32位字符串的UTF-8字节，向量为VECTOR；密文以小写十六进制表示，可直接放进URL参数。
 * 服务器下发的ks、kd以及登录用的MD5(手机号:验证码)都按此方式使用。
 */
public class AES {

    /**
     * Its 16 UTF-8 bytes form the 16-byte IV that CBC needs; any other length makes cipher() throw
     * during init.
     */
    public static final String VECTOR = "0102030405060708";//16位向量
    public static final String KEY = "6a1f0c3e9b7d4258e0f1a2b3c4d5e6f7";//固定密钥

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * 加密，失败返回null
     */
    public static String encrypt(String key, String text) {
        try {
            // A key whose UTF-8 bytes are not 16, 24 or 32 long fails in init and lands in the
            // catch, which returns null; a null text throws a NullPointerException that is caught
            // the same way.
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key, VECTOR).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return toHex(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解密，失败返回null
     */
    public static String decrypt(String key, String text) {
        if (key == null || text == null) {
            return null;
        }
        try {
            // An odd-length hex string loses its last digit and no longer fills whole blocks, and
            // a wrong key usually fails the padding check; both end as null.
            byte[] bytes = cipher(Cipher.DECRYPT_MODE, key, VECTOR).doFinal(fromHex(text));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 32位小写MD5
     */
    public static String MD5(String text) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // MD5 is required on every Java platform, so this only turns a checked exception into
            // an unchecked one.
            throw new RuntimeException(e);
        }
    }

    /**
     * 按本类的方式（AES/CBC/PKCS5Padding，密钥和向量取UTF-8字节）初始化的Cipher，文件加解密也用它
     */
    public static Cipher cipher(int mode, String key, String vector) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(vector.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte becomes two digits, high nibble first; masking with 0xf keeps negative
            // bytes in 0..15, so 0xAB gives "ab".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    private static byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Parses two hex digits at a time; "ff" gives 255, which the byte cast turns into -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
