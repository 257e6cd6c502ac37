// Stand-in for the AdColony SDK's com.adcolony.sdk.AdColony: video ads by zone. No ad network can be had here:
// a request for a configured zone always fills, reported to the listener on the main looper; nothing is
// fetched. A request for a zone that was never configured is not filled (no callback).
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdColony {
    private static final Set<String> zones = new HashSet<>();

    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        zones.addAll(Arrays.asList(zoneIds));
        return true;
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        if (!zones.contains(zoneId)) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestFilled(new AdColonyInterstitial(listener));
            }
        });
        return true;
    }
}
