package com.tencent.qcloud.sdk;

/** Stand-in for the Tencent IM demo kit's constants: the app id and account type the app sets. */
public class TimConstant {

    public static int SDK_APPID;
    public static int ACCOUNT_TYPE;
}
