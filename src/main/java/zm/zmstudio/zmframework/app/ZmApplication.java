/*
 * Sets up app-wide static references (context, application, a Handler and the image loader) so
 * other code can reach them without a Context, then optionally installs the crash handler.
 * Subclasses change the defaults through initImageLoader and isShowCrash, and initApplication runs
 * last, after every static is set.
 */
package zm.zmstudio.zmframework.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDex;

import zm.zmstudio.zmframework.R;
import zm.zmstudio.zmframework.crash.ZmCrashHandler;
import zm.zmstudio.zmframework.imageloader.ImageLoaderGlide;
import zm.zmstudio.zmframework.imageloader.ZmImageLoader;

public abstract class ZmApplication extends Application {
    public static Context appContext;
    public static Application app;
    public static Handler handler;
    public static ZmImageLoader imageLoader;
    /**
     * CSS block that caps each img at its container's width and keeps its aspect ratio through the
     * auto height.
     */
    public static String imgStyle = "<style> img { max-width:100% ; height:auto;}  </style>";

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        appContext = getApplicationContext();
        app = this;
        // Built inside onCreate, which runs on the main thread, so posts to this Handler run on
        // the main looper.
        handler = new Handler();
        imageLoader = initImageLoader();
        if (imageLoader == null) {
            imageLoader = ImageLoaderGlide.getInstance(this);
        }
        imageLoader.init(R.drawable.default_img, R.drawable.default_img, R.drawable.default_img);

        if (isShowCrash()) {
            ZmCrashHandler crashHandler = ZmCrashHandler.getInstance();
            crashHandler.init(getApplicationContext());
        }
        initApplication();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    /**
     * Return a loader to replace the default; null falls back to the Glide singleton, and either
     * one is given the same default_img drawable for all three init arguments.
     */
    public ZmImageLoader initImageLoader() {
        return null;
    }

    /**
     * The default false means the crash handler is never installed unless a subclass returns true.
     */
    public boolean isShowCrash() {
        return false;
    }

    public abstract void initApplication();
}
