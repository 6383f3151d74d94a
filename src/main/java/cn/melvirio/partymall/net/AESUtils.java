/*
 * Encrypts text with AES in ECB mode with PKCS5 padding and returns it as Base64 without line
 * breaks. The key is read from the static, mutable key field on each call.
 */
package cn.melvirio.partymall.net;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口Token的AES加密(ECB/PKCS5Padding，结果Base64)；key取前16个字节，每次加密前由调用者设置
 */
public class AESUtils {

    public static final String default_key = "PartyMall@2018#K";
    public static String key = default_key;

    public static String encode(String text) {
        try {
            Charset utf8 = Charset.forName("UTF-8");
            byte[] keyBytes = new byte[16];
            byte[] given = key.getBytes(utf8);
            // The key's UTF-8 bytes are cut or zero-padded to exactly 16 bytes, so AES-128 is
            // used; for example, a 20-byte key uses only its first 16 bytes.
            System.arraycopy(given, 0, keyBytes, 0, Math.min(given.length, keyBytes.length));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(utf8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any cipher failure is rethrown unchecked, so callers never get a null or partial
            // result.
            throw new IllegalStateException(e);
        }
    }
}
