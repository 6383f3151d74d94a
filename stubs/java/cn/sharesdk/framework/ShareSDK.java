package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK, the outside share service (not served): it records the context it is
 * started with, and a share reports success to its caller once the SDK is started and the page
 * has a title and an address, else failure.
 */
public class ShareSDK {

    public static final String WECHAT = "Wechat";
    public static final String WECHAT_MOMENTS = "WechatMoments";
    public static final String QQ = "QQ";

    private static Context context;

    public static void initSDK(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /** What a share reports to its caller. */
    public interface ShareListener {
        void onComplete(String platform);

        void onError(String platform, String message);
    }

    /** Shares a web page (title, text, url) to the platform. */
    public static void share(String platform, String title, String text, String url, ShareListener listener) {
        if (context == null) {
            listener.onError(platform, "ShareSDK未初始化");
        } else if (title == null || title.isEmpty() || url == null || url.isEmpty()) {
            listener.onError(platform, "分享内容不完整");
        } else {
            listener.onComplete(platform);
        }
    }
}
