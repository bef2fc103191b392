package com.albeza.albeza_shop.enc;

import com.albeza.shop_library.log.LogUtils;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with the UTF-8 bytes of the key text (16, 24 or 32 of them) and Base64 cipher text.
 * encrypt/decrypt use CBC with a random IV for each message, kept as the first 16 bytes of the cipher
 * text; decryptECB uses ECB.
 */
public class AESUtils {
    private static final String CBC = "AES/CBC/PKCS5Padding";
    private static final String ECB = "AES/ECB/PKCS5Padding";

    public static String encrypt(String key, String data) {
        if (key == null || data == null) {
            return null;
        }
        try {
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(CBC);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, iv.length + encrypted.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encode(out);
        } catch (Exception e) {
            LogUtils.d("AESUtils", "encrypt failed: " + e);
            return null;
        }
    }

    /** Returns null when data is null or does not decrypt with key. */
    public static String decrypt(String key, String data) {
        if (key == null || data == null || data.isEmpty()) {
            return null;
        }
        try {
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            byte[] in = Base64.decode(data);
            Cipher cipher = Cipher.getInstance(CBC);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.d("AESUtils", "decrypt failed: " + e);
            return null;
        }
    }

    /** Returns null when data is null or does not decrypt with key. */
    public static String decryptECB(String data, String key) {
        if (key == null || data == null || data.isEmpty()) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(ECB);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.d("AESUtils", "decryptECB failed: " + e);
            return null;
        }
    }
}
