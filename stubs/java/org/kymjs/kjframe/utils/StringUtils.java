package org.kymjs.kjframe.utils;

import java.util.regex.Pattern;

/**
 * Stand-in for KJFrame's StringUtils: string checks.
 */
public class StringUtils {
    private static final Pattern URL = Pattern.compile("^(https?|ftp)://[^\\s/?#]+[^\\s]*$", Pattern.CASE_INSENSITIVE);

    /** True for an absolute http, https or ftp URL with a host and no white space. */
    public static boolean isUrl(String s) {
        return s != null && URL.matcher(s.trim()).matches();
    }
}
