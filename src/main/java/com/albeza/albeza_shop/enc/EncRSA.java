package com.albeza.albeza_shop.enc;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts passwords with the server's RSA public key (Base64 X.509 text from the public data).
 */
public class EncRSA {
    private static String rsaKey = "";

    public static void setRSAKey(String key) {
        rsaKey = key == null ? "" : key;
    }

    public static String getRSAKey() {
        return rsaKey;
    }

    /** RSA/ECB/PKCS1Padding of the UTF-8 text, as Base64. */
    public static String EncPass(String text) throws Exception {
        if (TextUtils.isEmpty(rsaKey)) {
            throw new IllegalStateException("RSA key not set");
        }
        PublicKey publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(rsaKey)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return Base64.encode(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
