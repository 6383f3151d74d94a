/*
 * MD5 hex digest of UTF-8 text, and an SMS token made by keying AESUtils with the digest of a
 * phone number.
 */
package zm.zmstudio.zmframework.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import cn.melvirio.partymall.net.AESUtils;

/**
 * MD5工具
 */
public class ZmMd5Utils {

    /**
     * 32位小写MD5
     */
    public static String GetMD5Code32(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Setting bit 8 yields three hex digits, and substring(1) keeps the last two with
                // any leading zero, e.g. 0x0a becomes "10a", then "0a".
                builder.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 短信验证码接口的Token：以手机号的MD5作为key加密参数名Tel
     */
    public static String getSmsToken(String phone) {
        // This static key stays set after the call and is shared by every AESUtils user, so it has
        // to be set right before encode.
        AESUtils.key = GetMD5Code32(phone);
        return AESUtils.encode("Tel");
    }
}
