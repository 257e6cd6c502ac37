/*
 * Reports whether the device's active network is currently connected, using the application
 * context from RVuzovApp.
 */
package com.dortebex.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dortebex.app.RVuzovApp;

public class DeviceUtil {

    public static boolean hasNetworkConnection() {
        ConnectivityManager cm = (ConnectivityManager) RVuzovApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // With no active network the result is null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
