/*
 * Custom view that draws a 3x3 gesture lock and turns finger movement into a code string. setGrid
 * must supply the nine point centres and a radius before any touch is handled or anything is
 * drawn. Touches add points to mPath, also taking a middle point the finger jumps over. On release
 * the path becomes digits 0-8 and goes to the callback, either as input or as a password check.
 * Input then stays off until clearDrawlineState runs mClear, which resets the path and the states.
 */
package com.org.meiqireferrer.lock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.org.meiqireferrer.lock.common.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the nine points of the gesture lock and the line the finger draws through them. On release
 * it reports the points passed, numbered 0-8 row by row (e.g. "0148"): in verify mode as a match or
 * mismatch with the password, otherwise as the entered code. It then takes no input until
 * clearDrawlineState runs.
 */
public class GestureDrawline extends View {

    /**
     * Called on the UI thread from onTouchEvent; exactly one method fires for each finished,
     * non-empty gesture.
     */
    public interface GestureCallBack {
        /** The code drawn (not in verify mode). */
        void onGestureCodeInput(String inputCode);

        /** Verify mode: the code drawn matches the password. */
        void checkedSuccess();

        /** Verify mode: the code drawn does not match the password. */
        void checkedFail();
    }

    private static final int COLOR_NORMAL = Color.parseColor("#CCCCCC");
    private static final int COLOR_SELECTED = Color.parseColor("#E8566A");
    private static final int COLOR_WRONG = Color.parseColor("#C70C1E");

    /**
     * Fixed at construction: true compares the code with the password, false only reports it.
     */
    private final boolean mIsVerify;
    private String mPassWord;
    private final GestureCallBack mCallBack;
    /**
     * Point centres from setGrid; while null, onTouchEvent and onDraw do nothing.
     */
    private float[] mXs, mYs;
    private float mRadius;
    /**
     * State of each point, indexed 0-8 row by row; mClear sets each back to POINT_STATE_NORMAL.
     */
    private final int[] mStates = new int[9];
    /**
     * Points in the order they were taken; each appears at most once, because only normal points
     * can be selected.
     */
    private final List<Integer> mPath = new ArrayList<Integer>();
    private float mFingerX, mFingerY;
    /**
     * mDrawing is true from down to up and makes onDraw draw the line to the finger; mAcceptInput
     * is false from a finished gesture until mClear runs.
     */
    private boolean mDrawing, mAcceptInput = true;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * One shared Runnable, so clearDrawlineState can cancel a pending clear before posting a new
     * one.
     */
    private final Runnable mClear = new Runnable() {
        @Override
        public void run() {
            mPath.clear();
            for (int i = 0; i < mStates.length; i++) {
                mStates[i] = Constants.POINT_STATE_NORMAL;
            }
            mAcceptInput = true;
            invalidate();
        }
    };

    public GestureDrawline(Context context, boolean isVerify, String passWord, GestureCallBack callBack) {
        super(context);
        mIsVerify = isVerify;
        mPassWord = passWord;
        mCallBack = callBack;
    }

    /** Sets the centres of the nine points and their radius, in this view's coordinates. */
    void setGrid(float[] xs, float[] ys, float radius) {
        mXs = xs;
        mYs = ys;
        mRadius = radius;
        invalidate();
    }

    void setPassWord(String passWord) {
        mPassWord = passWord;
    }

    /** Clears the drawn path after delayMillis and accepts input again. */
    void clearDrawlineState(long delayMillis) {
        // Cancelling first means only the latest request takes effect; a delay of 0 or less clears
        // at once on the calling thread.
        removeCallbacks(mClear);
        if (delayMillis <= 0) {
            mClear.run();
        } else {
            postDelayed(mClear, delayMillis);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the event, so a gesture whose down arrived while locked is not
        // tracked, even if the lock lifts midway.
        if (!mAcceptInput || mXs == null) {
            return false;
        }
        // Kept for the loose line that onDraw draws to the finger.
        mFingerX = event.getX();
        mFingerY = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDrawing = true;
            selectAt(mFingerX, mFingerY);
            break;
        case MotionEvent.ACTION_MOVE:
            selectAt(mFingerX, mFingerY);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mDrawing = false;
            // A release with no point touched leaves input on and reports nothing.
            if (!mPath.isEmpty()) {
                // Input is locked before finish, so the pad is already closed when the callbacks
                // run; only clearDrawlineState reopens it.
                mAcceptInput = false;
                finish();
            }
            break;
        }
        // Redraws after every handled event, including moves that select nothing.
        invalidate();
        return true;
    }

    private void finish() {
        // Example: top-left, centre, bottom-right add 0, 4, 8 to the path and give "048".
        StringBuilder code = new StringBuilder();
        for (int point : mPath) {
            code.append(point);
        }
        if (!mIsVerify) {
            mCallBack.onGestureCodeInput(code.toString());
        } else if (code.toString().equals(mPassWord)) {
            mCallBack.checkedSuccess();
        } else {
            // Every passed point is marked wrong, so onDraw paints the path and the points in the
            // wrong colour until cleared.
            for (int point : mPath) {
                mStates[point] = Constants.POINT_STATE_WRONG;
            }
            mCallBack.checkedFail();
        }
    }

    private void selectAt(float x, float y) {
        for (int i = 0; i < 9; i++) {
            // A point is hit when the finger is strictly inside its radius and the point is still
            // normal.
            if (mStates[i] == Constants.POINT_STATE_NORMAL && Math.hypot(x - mXs[i], y - mYs[i]) < mRadius) {
                if (!mPath.isEmpty()) {
                    // A point lying halfway on the straight line from the last point is passed too.
                    int last = mPath.get(mPath.size() - 1);
                    // Sums of the two points' rows and columns; both sums even means a grid point
                    // lies exactly halfway. Example: last 0 (row 0, col 0) and i 8 (row 2, col 2)
                    // give rows 2, cols 2, mid 1*3+1 = 4, whereas last 0 and i 5 give rows 1, so
                    // there is no midpoint.
                    int rows = last / 3 + i / 3, cols = last % 3 + i % 3;
                    int mid = rows / 2 * 3 + cols / 2;
                    // The midpoint is added only if it is still normal, and before i, so the path
                    // keeps the finger's order.
                    if (rows % 2 == 0 && cols % 2 == 0 && mStates[mid] == Constants.POINT_STATE_NORMAL) {
                        select(mid);
                    }
                }
                select(i);
            }
        }
    }

    private void select(int point) {
        mStates[point] = Constants.POINT_STATE_SELECTED;
        mPath.add(point);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mXs == null) {
            return;
        }
        // The first point's state shows whether the whole attempt was marked wrong, since finish
        // marks every path point at once.
        boolean wrong = !mPath.isEmpty() && mStates[mPath.get(0)] == Constants.POINT_STATE_WRONG;
        mPaint.setStyle(Paint.Style.STROKE);
        // Line width is an eighth of the radius and ring width a twelfth, so both scale with the
        // grid.
        mPaint.setStrokeWidth(mRadius / 8);
        mPaint.setColor(wrong ? COLOR_WRONG : COLOR_SELECTED);
        for (int i = 1; i < mPath.size(); i++) {
            int a = mPath.get(i - 1), b = mPath.get(i);
            canvas.drawLine(mXs[a], mYs[a], mXs[b], mYs[b], mPaint);
        }
        // While the finger is down, a loose segment runs from the last selected point to the
        // finger.
        if (mDrawing && !mPath.isEmpty()) {
            int last = mPath.get(mPath.size() - 1);
            canvas.drawLine(mXs[last], mYs[last], mFingerX, mFingerY, mPaint);
        }
        for (int i = 0; i < 9; i++) {
            int color = mStates[i] == Constants.POINT_STATE_WRONG ? COLOR_WRONG
                    : mStates[i] == Constants.POINT_STATE_SELECTED ? COLOR_SELECTED : COLOR_NORMAL;
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mRadius / 12);
            canvas.drawCircle(mXs[i], mYs[i], mRadius, mPaint);
            // Selected or wrong points also get a filled dot, a third of the radius, inside the
            // ring.
            if (mStates[i] != Constants.POINT_STATE_NORMAL) {
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(mXs[i], mYs[i], mRadius / 3, mPaint);
            }
        }
    }
}
