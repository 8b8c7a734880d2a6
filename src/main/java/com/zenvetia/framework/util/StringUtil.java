package com.zenvetia.framework.util;

import java.util.Collection;

/**
 * Blank tests for strings and collections, and lenient number parsing.
 */
public class StringUtil {

    /** Whether the string is null, empty or only whitespace ("is blank"). */
    public static boolean isBank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBank(str);
    }

    public static boolean isNotBlank(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /** The trimmed string as an int, or the default when it is blank or no number. */
    public static int toInt(String str, int defValue) {
        if (isBank(str)) {
            return defValue;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

}
