/*
 * Draws an image zoomed and panned by a scale and translation applied to the canvas in onDraw. A
 * ScaleGestureDetector drives pinch zoom and a GestureDetector drives panning and double tap. Both
 * feed onTouchEvent, and both change the same three fields through zoomTo or fixTranslation before
 * redrawing. fixTranslation keeps the zoomed image covering the whole view.
 */
package com.org.meiqireferrer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A SimpleDraweeView that zooms with two fingers (1x to 3x), pans while zoomed and toggles 1x/2x on
 * a double tap. While zoomed it keeps the touch from its parent (e.g. a ViewPager).
 */
public class ZoomableDraweeView extends SimpleDraweeView {

    private static final float MAX_SCALE = 3f;

    /**
     * Scale stays within 1..MAX_SCALE. Each translation stays within size*(1-scale)..0, so content
     * never leaves a gap at an edge.
     */
    private float mScale = 1f, mTransX, mTransY;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public ZoomableDraweeView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector reports the change since the last event, so multiplying accumulates
                // the pinch.
                zoomTo(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // No panning at 1x; returning false leaves the event unhandled.
                if (mScale <= 1f) {
                    return false;
                }
                // distanceX is the previous position minus the current one, so subtracting moves
                // the content with the finger.
                mTransX -= distanceX;
                mTransY -= distanceY;
                fixTranslation();
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x returns to 1x; otherwise the image zooms to 2x around the
                // tapped point.
                zoomTo(mScale > 1f ? 1f : 2f, e.getX(), e.getY());
                return true;
            }
        });
    }

    /** Scales to the given factor keeping the point (focusX, focusY) of the view in place. */
    private void zoomTo(float scale, float focusX, float focusY) {
        scale = Math.max(1f, Math.min(scale, MAX_SCALE));
        float factor = scale / mScale;
        // Keeps the focus fixed on screen. For example, with mTransX 0, focus 100 and scale 1 to
        // 2, the factor is 2 and mTransX becomes -100. Content point 100 is then drawn at -100 +
        // 100*2 = 100, where it was.
        mTransX = focusX - (focusX - mTransX) * factor;
        mTransY = focusY - (focusY - mTransY) * factor;
        mScale = scale;
        fixTranslation();
        invalidate();
    }

    private void fixTranslation() {
        // For example, with width 500 at scale 2, the translation is held within -500..0, so the
        // 1000-wide content always covers the view.
        mTransX = Math.max(getWidth() * (1f - mScale), Math.min(mTransX, 0f));
        mTransY = Math.max(getHeight() * (1f - mScale), Math.min(mTransY, 0f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // While zoomed, or with several fingers down, the parent is asked not to intercept, so
            // pans and pinches are not taken as its own swipes. At 1x with one finger, the parent
            // may take the gesture.
            getParent().requestDisallowInterceptTouchEvent(mScale > 1f || event.getPointerCount() > 1);
        }
        super.onTouchEvent(event);
        // Always consumes, so this view keeps receiving the rest of each gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.save();
        // Translating before scaling draws content point x at mTransX + x*mScale, the mapping
        // zoomTo assumes.
        canvas.translate(mTransX, mTransY);
        canvas.scale(mScale, mScale);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
