package com.crashlytics.android;

import android.util.Log;

/**
 * Stands in for Crashlytics' com.crashlytics.android.Crashlytics (not served), the crash-report
 * service: a caught exception it is given goes to the log.
 */
public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
