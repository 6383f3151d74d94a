package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush Android SDK, an outside push service (the served io.github.jpush
 * artifact is the server-side API client, which cannot receive pushes on a device): it records
 * that push was started and in which mode.
 */
public class JPushInterface {

    private static boolean debugMode;
    private static Context context;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
