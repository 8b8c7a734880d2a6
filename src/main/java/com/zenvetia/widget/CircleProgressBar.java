/*
 * Draws a faint full circle with a quarter arc over it, turning once per TURN_MILLIS. onDraw takes
 * the arc's angle from the uptime clock and asks for the next animation frame while the view is
 * visible, so the view animates itself with no timer or state.
 */
package com.zenvetia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * An indeterminate progress indicator: an arc turning around a faint circle for as long as the
 * view is shown.
 */
public class CircleProgressBar extends View {

    private static final int COLOR = 0xFFE8566A;
    /**
     * Milliseconds for one full turn of the arc.
     */
    private static final long TURN_MILLIS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Prefers a 40 dp square; resolveSize gives way to an exact or smaller parent size.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        // The largest square that fits inside the padding, centred on the free axis.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        // Inset by half the stroke width so the stroke is not cut off at the edges.
        oval.set(left + inset, top + inset, left + size - inset, top + size - inset);
        // The mask keeps the colour channels and cuts the alpha to 0x33, giving the faint track.
        paint.setColor(COLOR & 0x33FFFFFF);
        canvas.drawOval(oval, paint);
        paint.setColor(COLOR);
        // For example, 250 ms into a turn gives a start angle of 90 degrees, from which a
        // 90-degree arc is drawn.
        float start = 360f * (SystemClock.uptimeMillis() % TURN_MILLIS) / TURN_MILLIS;
        canvas.drawArc(oval, start, 90, false, paint);
        // Only a visible view asks for the next frame, so the animation stops once the view is
        // hidden.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
