package org.kymjs.kjframe.utils;

import android.util.Log;

/**
 * Stand-in for KJFrame's KJLoger: debug logging that can be switched on and off.
 */
public class KJLoger {
    private static boolean debug;

    public static void openDebutLog(boolean open) {
        debug = open;
    }

    public static void debug(String msg) {
        if (debug) {
            Log.d("KJLoger", msg);
        }
    }
}
