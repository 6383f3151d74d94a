/*
 * Delegates to ZmMd5Utils.GetMD5Code32, so the digest format is whatever that helper produces.
 */
package cn.melvirio.partymall.utils;

import zm.zmstudio.zmframework.utils.ZmMd5Utils;

/**
 * MD5工具
 */
public class MD5Utils {

    /**
     * 32位小写MD5
     */
    public static String GetMD5Code(String text) {
        return ZmMd5Utils.GetMD5Code32(text);
    }
}
