package me.relex.photodraweeview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.OverScroller;

/**
 * Zooms and moves the image of a view by touch: pinch and double tap zoom, drag and fling move.
 * The transformation is a Matrix applied on top of the image fitted into the view, and is kept so
 * that the image covers the view where it can and is centred where it is smaller. The "fixed
 * scale" is the scale the image is shown at when not zoomed: a double tap toggles between it and
 * twice it, and a vertical fling at that scale goes to the OnFlipGestureListener. Every change is
 * reported with the image's shown bounds to the OnMatrixChangedListener.
 */
public class Attacher implements View.OnTouchListener {

    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect);
    }

    private static final long ZOOM_MILLIS = 200;

    private final View view;
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final RectF displayRect = new RectF();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final OverScroller scroller;
    private int imageWidth;
    private int imageHeight;
    private float mFixedScale = 1f;
    private OnMatrixChangedListener matrixListener;
    private OnFlipGestureListener flipListener;
    private ValueAnimator zoomAnimator;

    private final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            RectF rect = getDisplayRect();
            if (rect == null || !scroller.computeScrollOffset()) {
                return;
            }
            matrix.postTranslate(-scroller.getCurrX() - rect.left, -scroller.getCurrY() - rect.top);
            applyMatrix();
            view.postOnAnimation(this);
        }
    };

    private final Runnable relayout = new Runnable() {
        @Override
        public void run() {
            applyMatrix();
        }
    };

    public Attacher(View view) {
        this.view = view;
        Context context = view.getContext();
        scroller = new OverScroller(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                factor = Math.min(factor, getMaxScale() / getScale());
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (getScale() < getMinScale()) {
                    setScale(getMinScale(), detector.getFocusX(), detector.getFocusY(), true);
                }
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                matrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                releaseAtEdge(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (scaleDetector.isInProgress() || e1 == null) {
                    return false;
                }
                if (flipListener != null && !isZoomed() && Math.abs(velocityY) > Math.abs(velocityX)) {
                    flipListener.onFlingVertical(e1.getX(), e1.getY(), velocityX, velocityY);
                    return true;
                }
                fling(velocityX, velocityY);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float target = isZoomed() ? mFixedScale : Math.min(getMaxScale(), mFixedScale * 2);
                setScale(target, e.getX(), e.getY(), true);
                return true;
            }
        });
        view.setOnTouchListener(this);
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        this.matrixListener = listener;
    }

    public void setOnFlipGestureListener(OnFlipGestureListener listener) {
        this.flipListener = listener;
    }

    public void setmFixedScale(float fixedScale) {
        if (fixedScale > 0) {
            this.mFixedScale = fixedScale;
        }
    }

    /** Zooms to the scale (kept within the allowed range) around the given point of the view. */
    public void setScale(final float scale, final float focalX, final float focalY, boolean animate) {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
            zoomAnimator = null;
        }
        float target = Math.max(getMinScale(), Math.min(getMaxScale(), scale));
        if (!animate) {
            scaleTo(target, focalX, focalY);
            return;
        }
        zoomAnimator = ValueAnimator.ofFloat(getScale(), target);
        zoomAnimator.setDuration(ZOOM_MILLIS);
        zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleTo((Float) animation.getAnimatedValue(), focalX, focalY);
            }
        });
        zoomAnimator.start();
    }

    Matrix getDrawMatrix() {
        return matrix;
    }

    /** A new image of the given size: the view shows it fitted, unzoomed. */
    void update(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        matrix.reset();
        applyMatrix();
    }

    /** Re-fits after the view's layout, once the parent has placed its other children too. */
    void onLayout() {
        view.removeCallbacks(relayout);
        view.post(relayout);
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (imageWidth <= 0 || imageHeight <= 0) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            scroller.forceFinished(true);
            ViewParent parent = v.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        return true;
    }

    private float getScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private float getMinScale() {
        return Math.min(1f, mFixedScale);
    }

    private float getMaxScale() {
        return Math.max(3f, mFixedScale * 3);
    }

    private boolean isZoomed() {
        return getScale() > mFixedScale * 1.01f;
    }

    private void scaleTo(float scale, float focalX, float focalY) {
        float factor = scale / getScale();
        matrix.postScale(factor, factor, focalX, focalY);
        applyMatrix();
    }

    /** The image's bounds in the view as shown, or null while image or view size is unknown. */
    private RectF getDisplayRect() {
        float vw = view.getWidth();
        float vh = view.getHeight();
        if (imageWidth <= 0 || imageHeight <= 0 || vw <= 0 || vh <= 0) {
            return null;
        }
        float fit = Math.min(vw / imageWidth, vh / imageHeight);
        float w = imageWidth * fit;
        float h = imageHeight * fit;
        displayRect.set((vw - w) / 2, (vh - h) / 2, (vw + w) / 2, (vh + h) / 2);
        matrix.mapRect(displayRect);
        return displayRect;
    }

    /** Keeps the image over the view, then redraws and reports the new bounds. */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            view.invalidate();
            return;
        }
        matrix.postTranslate(boundsOffset(rect.left, rect.right, view.getWidth()),
                boundsOffset(rect.top, rect.bottom, view.getHeight()));
        view.invalidate();
        if (matrixListener != null) {
            matrixListener.onMatrixChanged(getDisplayRect());
        }
    }

    private static float boundsOffset(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    /**
     * Lets the parent (a pager) take over the drag when the image cannot move further sideways.
     * Vertical drags are only given up when no flip listener waits for them.
     */
    private void releaseAtEdge(float dx, float dy) {
        RectF rect = getDisplayRect();
        ViewParent parent = view.getParent();
        if (rect == null || parent == null) {
            return;
        }
        boolean blocked;
        if (Math.abs(dx) >= Math.abs(dy)) {
            blocked = rect.width() <= view.getWidth() + 0.5f
                    || (dx > 0 && rect.left >= -0.5f) || (dx < 0 && rect.right <= view.getWidth() + 0.5f);
        } else {
            blocked = flipListener == null && (rect.height() <= view.getHeight() + 0.5f
                    || (dy > 0 && rect.top >= -0.5f) || (dy < 0 && rect.bottom <= view.getHeight() + 0.5f));
        }
        if (blocked) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    private void fling(float velocityX, float velocityY) {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        int maxX = Math.max(0, Math.round(rect.width() - view.getWidth()));
        int maxY = Math.max(0, Math.round(rect.height() - view.getHeight()));
        int startX = Math.max(0, Math.min(maxX, Math.round(-rect.left)));
        int startY = Math.max(0, Math.min(maxY, Math.round(-rect.top)));
        scroller.fling(startX, startY, -(int) velocityX, -(int) velocityY, 0, maxX, 0, maxY);
        view.postOnAnimation(flingStep);
    }
}
