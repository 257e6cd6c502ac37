package com.dortebex.app;

import android.app.Application;

import com.amplitude.api.Amplitude;

public class RVuzovApp extends Application {

    private static RVuzovApp context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static RVuzovApp getContext() {
        return context;
    }

    /**
     * Reports that a screen (one of Screens' names) was shown.
     */
    public void sentScreen(String screenName) {
        Amplitude.getInstance().logEvent(screenName);
    }
}
