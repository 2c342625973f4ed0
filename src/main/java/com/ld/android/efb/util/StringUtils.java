/*
 * Blank means null or whitespace only, equals treats two nulls as equal, and replace returns the
 * text unchanged when any argument is null or search is empty.
 */
package com.ld.android.efb.util;

/**
 * Null-safe string helpers.
 */
public class StringUtils {

    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Replaces every occurrence of search; a null text stays null.
     */
    public static String replace(String text, String search, String replacement) {
        if (text == null || search == null || search.isEmpty() || replacement == null) {
            return text;
        }
        return text.replace(search, replacement);
    }
}
