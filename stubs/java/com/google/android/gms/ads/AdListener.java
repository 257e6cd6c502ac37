// Stand-in for Google Mobile Ads (AdMob) com.google.android.gms.ads.AdListener: the ad events a banner or an
// interstitial reports. Only the events the app overrides; each does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
