/*
 * Converts between dp and px using the density of the given Resources against the 160 dpi
 * baseline.
 */
package com.dortebex.app.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class AppUtil {



    /**
     * Переводит dp в px
     */
    public static float convertDPtoPX(Resources res, int dp) {
        DisplayMetrics metrics = res.getDisplayMetrics();
        // The float cast keeps the ratio fractional: at 240 dpi, 10 dp gives 10 * 1.5 = 15 px,
        // where integer division would give 10.
        return dp * ((float)metrics.densityDpi/DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Переводит px в dp
     */
    public static float convertPXtoDP(Resources res, float px) {
        DisplayMetrics metrics = res.getDisplayMetrics();
        return px / ((float)metrics.densityDpi/DisplayMetrics.DENSITY_DEFAULT);
    }

}
