package org.kymjs.kjframe.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for KJFrame's SystemTool: facts about the installed app.
 */
public class SystemTool {
    /** The versionName of the app's package, or "" when the package manager doesn't know it. */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
