// Stand-in for Google Mobile Ads (AdMob) com.google.android.gms.ads.InterstitialAd: a full-screen ad. No ad
// network can be had here: a load always fills and reports "loaded" on the main looper; show() of a loaded
// ad reports it opened and then closed (no screen is shown, nothing is fetched).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        // No ad network here: the unit names nothing to fetch.
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * A load works here without an ad unit set; Google Mobile Ads throws in that case.
     */
    public void loadAd(AdRequest adRequest) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                adListener.onAdLoaded();
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        // An ad is shown once; another show needs another load.
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdOpened();
                adListener.onAdClosed();
            }
        });
    }
}
