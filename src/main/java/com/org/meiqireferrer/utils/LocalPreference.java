/*
 * Keeps one SharedPreferences file in private mode behind a process-wide object. getInstance
 * creates that object on the first call, and every later call returns it whatever context is
 * passed.
 */
package com.org.meiqireferrer.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept on the device between runs (the app's own preference file).
 */
public class LocalPreference {

    private static LocalPreference instance;
    private final SharedPreferences prefs;

    private LocalPreference(Context context) {
        // Using the application context stops the long-lived singleton from holding on to the
        // activity that first asked for it.
        prefs = context.getApplicationContext().getSharedPreferences("local_preference", Context.MODE_PRIVATE);
    }

    public static synchronized LocalPreference getInstance(Context context) {
        if (instance == null) {
            instance = new LocalPreference(context);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
