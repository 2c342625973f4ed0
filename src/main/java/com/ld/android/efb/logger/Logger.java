package com.ld.android.efb.logger;

import android.util.Log;

/**
 * Writes to android.util.Log while logging is on. A null message is logged as "null". The
 * tag given to setLogState is the app's own; each call names its tag.
 */
public class Logger {

    private static boolean logOn = true;

    public static void setLogState(boolean on, String tag) {
        logOn = on;
    }

    public static void i(String tag, String msg) {
        if (logOn) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (logOn) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (logOn) Log.e(tag, String.valueOf(msg));
    }
}
