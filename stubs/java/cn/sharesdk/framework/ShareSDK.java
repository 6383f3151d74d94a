package cn.sharesdk.framework;

import android.content.Context;

/** Stand-in for ShareSDK, the outside share service (not served): it records the context it is started with. */
public class ShareSDK {

    private static Context context;

    public static void initSDK(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
