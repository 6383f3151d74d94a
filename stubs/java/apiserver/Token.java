package apiserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the stand-in API server (see ApiServer): the server's side of the request Token. AES
 * (ECB, PKCS5) of a parameter's name, Base64, keyed either with the shared default key (the name
 * is "Token") or with the MD5 of one parameter's value (the name is that parameter's).
 */
public class Token {

    static final String DEFAULT_KEY = "PartyMall@2018#K";

    public static boolean isValid(Map<String, String> params) {
        String token = params.get("Token");
        if (token == null) {
            return false;
        }
        if (token.equals(encode(DEFAULT_KEY, "Token"))) {
            return true;
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (!"Token".equals(param.getKey()) && token.equals(encode(md5(param.getValue()), param.getKey()))) {
                return true;
            }
        }
        return false;
    }

    static String encode(String key, String text) {
        try {
            byte[] keyBytes = new byte[16];
            byte[] given = key.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(given, 0, keyBytes, 0, Math.min(given.length, 16));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
