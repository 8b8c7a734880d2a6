package me.android.spear.util;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

/**
 * Stand-in for Spear's PageNumberSetter: keeps a label at the one-based number of the pager's
 * current page (the callers show the page count in a separate label).
 */
public class PageNumberSetter {
    public PageNumberSetter(final TextView label, ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                label.setText(String.valueOf(position + 1));
            }
        });
    }
}
