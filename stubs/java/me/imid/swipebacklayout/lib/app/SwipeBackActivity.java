package me.imid.swipebacklayout.lib.app;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for SwipeBackLayout's SwipeBackActivity: a plain FragmentActivity (no swipe-to-close
 * gesture; back closes it).
 */
public class SwipeBackActivity extends FragmentActivity {
}
