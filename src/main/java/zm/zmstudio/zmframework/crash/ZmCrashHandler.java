/*
 * Process-wide crash logger. init remembers the default uncaught-exception handler already in
 * place and installs this singleton instead. Each uncaught exception is logged with the thread's
 * name and then passed on to the remembered handler.
 */
package zm.zmstudio.zmframework.crash;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理：记录崩溃日志后交给系统默认的处理器
 */
public class ZmCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final ZmCrashHandler INSTANCE = new ZmCrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static ZmCrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("ZmCrashHandler", "uncaught exception in " + thread.getName(), ex);
        // With no earlier handler, the exception is only logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
