package org.kymjs.kjframe.widget;

import android.view.View;

/**
 * Stand-in for KJFrame's ViewHelper: view property setters.
 */
public class ViewHelper {
    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
