/*
 * Encodes with the basic encoder, which adds no line breaks. Decodes with the MIME decoder, which
 * skips line breaks and other characters outside the Base64 alphabet.
 */
package com.albeza.albeza_shop.enc;

import java.nio.charset.StandardCharsets;

/**
 * Standard Base64 text without line breaks.
 */
public class Base64 {
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static String encode(String text) {
        return encode(text.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
