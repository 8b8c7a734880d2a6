package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for Umeng's update agent: there is no update service here, so the check does nothing.
 */
public class UmengUpdateAgent {
    public static void update(Context context) {
    }
}
