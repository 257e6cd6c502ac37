package com.dortebex.app.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class ListUtil {

    /**
     * The distinct items, in the order they first appear.
     */
    public static ArrayList<String> removeDuplicates(ArrayList<String> list) {
        // The set keeps only the first of repeated items in first-seen order. The input list is
        // left unchanged.
        return new ArrayList<>(new LinkedHashSet<>(list));
    }
}
