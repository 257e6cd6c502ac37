package com.dortebex.app.util;

import android.text.TextUtils;
import android.util.Patterns;

public class TextUtil {

    /**
     * Joins the items with ",".
     */
    public static String convertArrayToString(String[] array) {
        return TextUtils.join(",", array);
    }

    /**
     * Splits the text at the delimiter; an empty text gives no items.
     */
    public static String[] convertStringToArray(String text, String delimiter) {
        // The delimiter is a regular expression, so "." or "|" must be escaped.
        return TextUtils.split(text, delimiter);
    }

    /**
     * True for a well-formed email address.
     */
    public static boolean isValid(String email) {
        // The email must not be null.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String uppercase1stLetter(String text) {
        // The text must not be empty. The first character is upper-cased in the default locale.
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}
