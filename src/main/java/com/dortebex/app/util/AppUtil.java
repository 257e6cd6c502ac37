package com.dortebex.app.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class AppUtil {



    /**
     * Переводит dp в px
     */
    public static float convertDPtoPX(Resources res, int DP) {
        DisplayMetrics metrics = res.getDisplayMetrics();
        // DENSITY_DEFAULT is 160, so at 480 dpi the factor is 3.0 and 10 dp gives 30 px.
        float PX = DP * ((float)metrics.densityDpi/DisplayMetrics.DENSITY_DEFAULT);

        return PX;
    }

    /**
     * Переводит px в dp
     */
    public static float convertPXtoDP(Resources res, float PX) {
        DisplayMetrics metrics = res.getDisplayMetrics();
        // Inverse of convertDPtoPX with the same factor: at 480 dpi, 30 px gives 10 dp.
        float DP = PX / ((float)metrics.densityDpi/DisplayMetrics.DENSITY_DEFAULT);

        return DP;
    }

}
