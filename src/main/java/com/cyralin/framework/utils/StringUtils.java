package com.cyralin.framework.utils;

import android.content.Context;

/**
 * String helpers.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** Joins two strings; a null side counts as empty (null when both are null). */
    public static String concat(String a, String b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        return a + b;
    }

    /** The string resource resId with its format argument filled in. */
    public static String formatString(Context context, int resId, String arg) {
        return context.getString(resId, arg);
    }

    /** The number in s, or 0 when s is not a number. */
    public static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Whitespace, digits and punctuation end a word; letters and ideographs do not. */
    public static boolean isBreakChar(char c) {
        return !Character.isLetter(c);
    }
}
