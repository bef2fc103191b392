/*
 * Part of the merchant back-end stand-in: the server side of the app's encryption (its RSA key pair,
 * RSA decryption of passwords and phones, AES-ECB for the host settings of the public data).
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
    private final KeyPair keyPair;

    public Crypto() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keyPair = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The public key as Base64 X.509 text (the app's loginPubkey). */
    public String publicKey() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    /** Decrypts Base64 RSA/ECB/PKCS1 text made with publicKey(); null when it is not such text. */
    public String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** AES/ECB/PKCS5 with the UTF-8 bytes of a 16-character key, as Base64. */
    public static String aesEcb(String text, String key16) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key16.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's "%"-joined character codes ("49%51%...") back to text; other text is returned as it is. */
    public static String fromAscii(String codes) {
        if (codes == null || !codes.matches("\\d+(%\\d+)*")) {
            return codes;
        }
        StringBuilder sb = new StringBuilder();
        for (String code : codes.split("%")) {
            sb.append((char) Integer.parseInt(code));
        }
        return sb.toString();
    }
}
