// Stand-in for Google Mobile Ads (AdMob) com.google.android.gms.ads.AdRequest: a request for one ad. The app
// builds it with no options, so it carries none.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
