package org.kymjs.kjframe.utils;

import android.content.Context;

/**
 * Stand-in for KJFrame's DensityUtils: dp to pixel conversion.
 */
public class DensityUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
