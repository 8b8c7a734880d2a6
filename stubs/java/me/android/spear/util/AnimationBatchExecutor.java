package me.android.spear.util;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

/**
 * Stand-in for Spear's AnimationBatchExecutor: shows or hides a row of views one after another,
 * each delayMillis after the previous one, with the given show/hide animations. Hidden views end
 * INVISIBLE.
 */
public class AnimationBatchExecutor {
    private final Context context;
    private final int showAnimRes, hideAnimRes, delayMillis;
    private final View[] views;
    private final Handler handler = new Handler();

    public AnimationBatchExecutor(Context context, int showAnimRes, int hideAnimRes, int delayMillis, View... views) {
        this.context = context;
        this.showAnimRes = showAnimRes;
        this.hideAnimRes = hideAnimRes;
        this.delayMillis = delayMillis;
        this.views = views;
    }

    public void start(final boolean show) {
        handler.removeCallbacksAndMessages(null);
        for (int i = 0; i < views.length; i++) {
            final View v = views[i];
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.clearAnimation();
                    Animation a = android.view.animation.AnimationUtils.loadAnimation(context, show ? showAnimRes : hideAnimRes);
                    if (show) {
                        v.setVisibility(View.VISIBLE);
                    } else {
                        a.setAnimationListener(new Animation.AnimationListener() {
                            @Override public void onAnimationStart(Animation animation) {}
                            @Override public void onAnimationRepeat(Animation animation) {}
                            @Override public void onAnimationEnd(Animation animation) {
                                v.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                    v.startAnimation(a);
                }
            }, (long) i * delayMillis);
        }
    }
}
