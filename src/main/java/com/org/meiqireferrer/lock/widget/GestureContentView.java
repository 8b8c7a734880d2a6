package com.org.meiqireferrer.lock.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The gesture lock pad: a square that lays out a 3x3 grid of points and hosts the GestureDrawline
 * that draws over them and reports the drawn code. In verify mode the code is checked against the
 * given password.
 */
public class GestureContentView extends ViewGroup {

    private final GestureDrawline mDrawline;

    public GestureContentView(Context context, boolean isVerify, String passWord, GestureDrawline.GestureCallBack callBack) {
        super(context);
        mDrawline = new GestureDrawline(context, isVerify, passWord, callBack);
        addView(mDrawline);
    }

    /** Puts the pad into the given container, centred. */
    public void setParentView(ViewGroup parent) {
        parent.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setPassWord(String passWord) {
        mDrawline.setPassWord(passWord);
    }

    /** Clears the drawn path after delayMillis (the path stays visible until then). */
    public void clearDrawlineState(long delayMillis) {
        mDrawline.clearDrawlineState(delayMillis);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int side = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            side = getResources().getDisplayMetrics().widthPixels;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            side = Math.min(side, MeasureSpec.getSize(heightMeasureSpec));
        }
        int exact = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY);
        mDrawline.measure(exact, exact);
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int side = Math.min(r - l, b - t);
        mDrawline.layout(0, 0, side, side);
        float cell = side / 3f;
        float[] xs = new float[9], ys = new float[9];
        for (int i = 0; i < 9; i++) {
            xs[i] = (i % 3 + 0.5f) * cell;
            ys[i] = (i / 3 + 0.5f) * cell;
        }
        mDrawline.setGrid(xs, ys, cell * 0.3f);
    }
}
