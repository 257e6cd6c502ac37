/*
 * Short string codes for promo types, kept as public constants.
 */
package com.dortebex.app.util;

public class PromoType {

    public static final String STUDENT = "stud";
    public static final String UNIVERSITY = "vuz";
    public static final String COMMERCIAL = "com";

}
