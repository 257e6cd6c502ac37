package com.dortebex.app.util;

import android.util.Log;

/**
 * The app's log; a null message is logged as "null".
 */
public class LogUtil {

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        // No throwable is passed, so only the message text is logged, with no stack trace.
        Log.e(tag, String.valueOf(message));
    }
}
