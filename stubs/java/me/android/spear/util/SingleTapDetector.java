package me.android.spear.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Stand-in for Spear's SingleTapDetector: fed with touch events, it reports a tap that is not
 * part of a double tap.
 */
public class SingleTapDetector {
    private final GestureDetector detector;

    public SingleTapDetector(Context context, final OnSingleTapListener listener) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return listener.onSingleTapUp(e);
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public interface OnSingleTapListener {
        boolean onSingleTapUp(MotionEvent e);
    }
}
