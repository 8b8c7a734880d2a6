package me.android.spear.util;

import android.os.Handler;
import android.support.v4.view.ViewPager;

/**
 * Stand-in for Spear's ViewPagerPlayer: a slide show that moves the pager to the next page every
 * few seconds, back to the first after the last.
 */
public class ViewPagerPlayer {
    private static final int INTERVAL = 3000;
    private final ViewPager pager;
    private final Handler handler = new Handler();
    private boolean playing;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            if (count > 1) {
                int item = pager.getCurrentItem() + 1;
                pager.setCurrentItem(item < count ? item : 0, item < count);
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public ViewPagerPlayer(ViewPager pager) {
        this.pager = pager;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void start() {
        stop();
        playing = true;
        handler.postDelayed(next, INTERVAL);
    }

    public void stop() {
        playing = false;
        handler.removeCallbacks(next);
    }
}
