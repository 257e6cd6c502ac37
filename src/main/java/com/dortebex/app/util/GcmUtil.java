/*
 * Checks for the Play services package by asking the package manager for its info.
 */
package com.dortebex.app.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class GcmUtil {
    private static final String TAG = "GcmUtil";
    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    /**
     * Whether Google Play services are installed on the device; billing needs them.
     */
    public static boolean checkPlayServices(Context context) {
        try {
            // When the package is absent, getPackageInfo throws NameNotFoundException, which
            // becomes false. Flags 0 asks for no extra details.
            context.getPackageManager().getPackageInfo(PLAY_SERVICES_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.d(TAG, "checkPlayServices: Google Play services are not installed");
            return false;
        }
    }
}
