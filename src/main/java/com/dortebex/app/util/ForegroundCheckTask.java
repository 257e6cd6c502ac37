/*
 * Checks off the main thread whether this app's process is in the foreground; execute it with a
 * Context and read the Boolean in onPostExecute or through get().
 */
package com.dortebex.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

public class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {
    @Override
    protected Boolean doInBackground(Context... params) {
        // Only the first argument is used; execute() with no arguments throws
        // ArrayIndexOutOfBoundsException.
        final Context context = params[0].getApplicationContext();
        return isAppOnForeground(context);
    }

    private boolean isAppOnForeground(Context context) {
        boolean isOnForeground = false;

        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                activityManager.getRunningAppProcesses();

        if (appProcesses == null) {
            return isOnForeground;
        }

        final String packageName = context.getPackageName();

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only a process named exactly as the package counts, so an app process whose name
            // adds a ":" suffix is not matched.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                isOnForeground = true;
                break;
            }
        }

        return isOnForeground;
    }
}
