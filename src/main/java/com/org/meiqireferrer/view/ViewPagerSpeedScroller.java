package com.org.meiqireferrer.view;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * A Scroller that runs every scroll for a fixed duration; set into a ViewPager's mScroller it sets
 * the speed of page changes.
 */
public class ViewPagerSpeedScroller extends Scroller {

    private static final int DURATION = 500;

    public ViewPagerSpeedScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
