/*
 * Keeps one Typeface per asset path in a static map, so repeated lookups reuse the same object.
 */
package com.dortebex.app.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from assets, loaded once per path.
 */
public class FontUtil {

    /**
     * Entries are never removed, so each loaded font stays for the life of the process.
     */
    private static final Map<String, Typeface> cache = new HashMap<>();

    public static synchronized Typeface getFont(Context context, String path) {
        Typeface typeface = cache.get(path);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), path);
            cache.put(path, typeface);
        }
        return typeface;
    }
}
