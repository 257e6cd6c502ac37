package com.dortebex.app;

import android.app.Application;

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
}
