package org.kymjs.kjframe.utils;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for KJFrame's FileUtils: app file locations.
 */
public class FileUtils {
    /** The folder name under the app's external cache dir, or its internal cache dir when there is no external one. Not created. */
    public static File getDiskCacheDir(Context context, String name) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        return new File(base, name);
    }
}
