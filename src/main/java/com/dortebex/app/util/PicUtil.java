/*
 * Maps string keys to Android resource ids for schedule backgrounds and supplies the twelve month
 * pictures. The static map is filled once when the class loads and is only read afterwards, by two
 * lookups that convert between a stored key and a resource id in either direction.
 */
package com.dortebex.app.util;

import com.dortebex.app.R;

import java.util.HashMap;
import java.util.Map;

public class PicUtil {

    /**
     * Each key maps to a different resource, so the reverse lookup in getPicKeyById has one
     * answer; "color" points at a color resource rather than a drawable.
     */
    private static final Map<String, Integer> BG_IMAGES;

    static {
        BG_IMAGES = new HashMap<>();
        BG_IMAGES.put("color", R.color.background);
        BG_IMAGES.put("schedule_bg_01", R.drawable.schedule_bg_01);
        BG_IMAGES.put("schedule_bg_02", R.drawable.schedule_bg_02);
        BG_IMAGES.put("schedule_bg_03", R.drawable.schedule_bg_03);
        BG_IMAGES.put("schedule_bg_04", R.drawable.schedule_bg_04);
        BG_IMAGES.put("schedule_bg_05", R.drawable.schedule_bg_05);
        BG_IMAGES.put("schedule_bg_06", R.drawable.schedule_bg_06);
        BG_IMAGES.put("schedule_bg_07", R.drawable.schedule_bg_07);
        BG_IMAGES.put("schedule_bg_08", R.drawable.schedule_bg_08);
        BG_IMAGES.put("schedule_bg_10", R.drawable.schedule_bg_10);
        BG_IMAGES.put("schedule_bg_default", R.drawable.schedule_bg_default);
    }

    public static int[] getMonthPictures() {
        // Builds a new array on every call, with the first month picture at index 0 and the
        // twelfth at index 11.
        return new int[] {
                R.drawable.calendar_moths_01,
                R.drawable.calendar_moths_02,
                R.drawable.calendar_moths_03,
                R.drawable.calendar_moths_04,
                R.drawable.calendar_moths_05,
                R.drawable.calendar_moths_06,
                R.drawable.calendar_moths_07,
                R.drawable.calendar_moths_08,
                R.drawable.calendar_moths_09,
                R.drawable.calendar_moths_10,
                R.drawable.calendar_moths_11,
                R.drawable.calendar_moths_12};
    }

    /**
     * Linear scan of the map in which the Integer from get unboxes for the == test; when no entry
     * holds picId, the result stays "color".
     */
    public static String getPicKeyById(int picId) {
        String key = "color";
        for (String k : BG_IMAGES.keySet()) {
            if (BG_IMAGES.get(k) == picId) {
                key = k;
                break;
            }
        }
        return key;
    }

    /**
     * A null or unknown key returns defPicId.
     */
    public static int getPicIdByKey(String key, int defPicId) {
        return BG_IMAGES.containsKey(key) ? BG_IMAGES.get(key) : defPicId;
    }

}
