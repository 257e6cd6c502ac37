/*
 * Checks whether a URL string contains a fixed image-host path fragment anywhere.
 */
package com.dortebex.app.util;

public class UrlUtil {

    private static final String IMAGE_MASK = "timetable-host.example/images/";

    public static boolean isValidImageUrl(String url) {
        return url.contains(IMAGE_MASK);
    }

}
