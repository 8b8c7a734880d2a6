/*
 * Draws a 3x3 grid of dots as a preview of a gesture code. setPath stores the path text and
 * invalidates the view; onDraw then fills each dot whose digit '0' to '8' appears anywhere in that
 * text and outlines the rest. Only whether a digit is present counts, not its order or how often
 * it repeats. onMeasure asks for a 36dp square unless the parent's spec decides otherwise.
 */
package com.org.meiqireferrer.lock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small 3x3 preview of a gesture code: the points named in the path (digits 0-8) are filled.
 */
public class LockIndicator extends View {

    /**
     * Never null, because setPath maps null to empty, so onDraw can call indexOf without a check;
     * an empty path shows all nine dots as outlines.
     */
    private String mPath = "";
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockIndicator(Context context) {
        super(context);
    }

    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPath(String path) {
        mPath = path == null ? "" : path;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cells come from the shorter side so the grid stays square and centred; e.g. a 120x90
        // view gives cell 30, left 15, top 0, radius 9 and stroke width 2.25.
        float cell = Math.min(getWidth(), getHeight()) / 3f;
        float left = (getWidth() - cell * 3) / 2, top = (getHeight() - cell * 3) / 2;
        float radius = cell * 0.3f;
        mPaint.setStrokeWidth(Math.max(1f, radius / 4));
        for (int i = 0; i < 9; i++) {
            // Dot i sits in row i/3 and column i%3, so digit 4 is the centre dot and digit 8 the
            // bottom right.
            boolean on = mPath.indexOf((char) ('0' + i)) >= 0;
            mPaint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            mPaint.setColor(on ? Color.parseColor("#E8566A") : Color.parseColor("#CCCCCC"));
            canvas.drawCircle(left + (i % 3 + 0.5f) * cell, top + (i / 3 + 0.5f) * cell, radius, mPaint);
        }
    }
}
