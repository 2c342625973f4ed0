/*
 * Singleton default uncaught-exception handler. init stores the log tag and installs the handler,
 * remembering the handler that was the default before. Each uncaught exception is logged with its
 * thread name and stack trace, then passed on to that earlier handler when there is one.
 */
package com.ld.android.efb.logger;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception under the app's tag, then hands it on to the handler that was there
 * before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler previousHandler;
    private String tag;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String tag) {
        this.tag = tag;
        // The check stops a second init from recording this handler as its own predecessor, which
        // would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.e(tag, "uncaught exception in " + thread.getName() + ": " + Log.getStackTraceString(ex));
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }
}
