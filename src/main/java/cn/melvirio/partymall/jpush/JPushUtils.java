/*
 * Wraps JPush setup behind one shared instance; init sets the debug mode before it starts the SDK
 * with the given context.
 */
package cn.melvirio.partymall.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送
 */
public class JPushUtils {

    private static final JPushUtils instance = new JPushUtils();

    public static JPushUtils getInstance() {
        return instance;
    }

    /**
     * 初始化推送，debug为true时打开调试模式
     */
    public void init(Context context, boolean debug) {
        JPushInterface.setDebugMode(debug);
        JPushInterface.init(context);
    }
}
