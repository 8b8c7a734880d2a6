package me.android.spear.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Stand-in for Spear's AnimationUtils: fade a view in (VISIBLE) or out (then GONE).
 */
public class AnimationUtils {
    private static final int DURATION = 300;

    public static void visibleViewByAlpha(View view) {
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
        AlphaAnimation a = new AlphaAnimation(0f, 1f);
        a.setDuration(DURATION);
        view.startAnimation(a);
    }

    public static void goneViewByAlpha(final View view) {
        view.clearAnimation();
        AlphaAnimation a = new AlphaAnimation(1f, 0f);
        a.setDuration(DURATION);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
        view.startAnimation(a);
    }
}
