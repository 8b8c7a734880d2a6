/*
 * Each gesture is classified in mMode. On DOWN outside the open row, that row is closed and the
 * rest of the gesture is swallowed; otherwise findSwipeTarget picks the view to slide. The first
 * move past the touch slop chooses SWIPING when the move is mostly horizontal and a target exists,
 * or SCROLLING when it is vertical, which also closes an open row. While swiping, the target's
 * scrollX follows the finger within 0 to mMaxSwipe and snaps open or shut at the halfway point. An
 * UP that never passed the slop counts as a tap.
 */
package com.org.meiqireferrer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A ListView whose rows slide left under a horizontal swipe to uncover what lies past their right
 * edge (the row's delete button). One row stays open at a time; the next touch closes it. Taps on
 * rows go to the ItemClickListener, even when the row's own views take the touch.
 */
public class ScrollListviewDelete extends ListView {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    /**
     * SWALLOWED eats every later event of the gesture that closed a row, so that touch neither
     * scrolls nor clicks.
     */
    private static final int UNDECIDED = 0, SWIPING = 1, SCROLLING = 2, SWALLOWED = 3;

    private final int mTouchSlop;
    private ItemClickListener mItemClickListener;
    private float mDownX, mDownY;
    /**
     * mOpenPosition is an adapter position that counts header views. mStartScroll lets a swipe
     * begin from an already open row.
     */
    private int mDownPosition, mMode, mStartScroll, mMaxSwipe, mOpenPosition;
    private View mSwipeTarget, mOpenTarget;

    public ScrollListviewDelete(Context context) {
        this(context, null);
    }

    public ScrollListviewDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = x;
            mDownY = y;
            mMode = UNDECIDED;
            mDownPosition = pointToPosition((int) x, (int) y);
            if (mOpenTarget != null && mDownPosition != mOpenPosition) {
                closeOpenRow();
                mMode = SWALLOWED;
                return true;
            }
            mSwipeTarget = null;
            if (mDownPosition != INVALID_POSITION) {
                // pointToPosition returns an adapter position, but getChildAt takes an index among
                // the visible children, so the first visible position is subtracted.
                mSwipeTarget = findSwipeTarget(getChildAt(mDownPosition - getFirstVisiblePosition()), 0);
            }
            super.dispatchTouchEvent(ev);
            return true;
        case MotionEvent.ACTION_MOVE:
            if (mMode == SWALLOWED) {
                return true;
            }
            if (mMode == UNDECIDED) {
                float dx = x - mDownX, dy = y - mDownY;
                if (mSwipeTarget != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mMode = SWIPING;
                    mStartScroll = mSwipeTarget.getScrollX();
                    // Cancelling the children ends any press on the row, so the swipe does not
                    // also act as a click.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                } else if (Math.abs(dy) > mTouchSlop) {
                    mMode = SCROLLING;
                    closeOpenRow();
                }
            }
            if (mMode == SWIPING) {
                // Moving the finger left raises the scroll. With mMaxSwipe 200 and a start at 0, a
                // 150 px left move gives 150, and a 300 px move is clamped to 200.
                int scroll = (int) (mStartScroll - (x - mDownX));
                mSwipeTarget.scrollTo(Math.max(0, Math.min(scroll, mMaxSwipe)), 0);
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mMode == SWALLOWED) {
                return true;
            }
            if (mMode == SWIPING) {
                // With mMaxSwipe 200, a release at 120 opens the row fully and a release at 80
                // closes it.
                if (mSwipeTarget.getScrollX() > mMaxSwipe / 2) {
                    mSwipeTarget.scrollTo(mMaxSwipe, 0);
                    mOpenTarget = mSwipeTarget;
                    mOpenPosition = mDownPosition;
                } else {
                    mSwipeTarget.scrollTo(0, 0);
                    mOpenTarget = null;
                }
                return true;
            }
            boolean handled = super.dispatchTouchEvent(ev);
            // The finger never passed the slop, so this is a tap. A tap on the open row closes it
            // instead of reporting a click.
            if (mMode == UNDECIDED && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                if (mOpenTarget != null) {
                    closeOpenRow();
                } else if (mItemClickListener != null && mDownPosition != INVALID_POSITION
                        && mDownPosition == pointToPosition((int) x, (int) y)) {
                    // Reported positions leave out header views, so with one header, adapter
                    // position 3 is reported as 2. Taps on headers or footers give no callback.
                    int position = mDownPosition - getHeaderViewsCount();
                    if (position >= 0 && position < getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
                        mItemClickListener.onItemClick(position);
                    }
                }
            }
            return handled;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void closeOpenRow() {
        if (mOpenTarget != null) {
            mOpenTarget.scrollTo(0, 0);
            mOpenTarget = null;
        }
    }

    /** The first view in the row that has children reaching past its right edge; sets mMaxSwipe. */
    private View findSwipeTarget(View view, int depth) {
        // The search stops at views that are not groups and below depth 3.
        if (!(view instanceof ViewGroup) || depth > 3) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        int right = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            right = Math.max(right, group.getChildAt(i).getRight());
        }
        // A child reaching past the group's width is hidden content on the right, and the overhang
        // becomes the swipe distance. A 400 px row whose button ends at 520 gives mMaxSwipe 120.
        if (right > group.getWidth()) {
            mMaxSwipe = right - group.getWidth();
            return group;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View target = findSwipeTarget(group.getChildAt(i), depth + 1);
            if (target != null) {
                return target;
            }
        }
        return null;
    }
}
