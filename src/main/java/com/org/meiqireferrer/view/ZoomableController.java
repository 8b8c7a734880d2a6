/*
 * Contract for a zoom and pan controller that takes touch events plus image and view bounds, keeps
 * a transform Matrix and scale factor, and reports each matrix change to a registered Listener.
 */
package com.org.meiqireferrer.view;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * 图片缩放处理
 */

public interface ZoomableController {

    public static interface Listener {
        void onTransformChanged(Matrix mtx);
    }


    void setEnabled(boolean enabled);


    boolean isEnabled();

    public boolean onTouchEvent(MotionEvent event);

    void setImageBounds(RectF imageBounds);

    void setViewBounds(RectF viewBounds);

    public void setListener(Listener listener);

    public Matrix getTransform();

    //返回图片缩放比例
    public float getScaleFactor();
}
