// Stand-in for the AdColony SDK's com.adcolony.sdk.AdColonyInterstitialListener: the events of a video ad
// request. Only the events the app overrides.
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {
    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public void onOpened(AdColonyInterstitial ad) {
    }
}
