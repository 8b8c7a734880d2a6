/*
 * Shows two full-size pages stacked vertically and moves between them by scrolling the container
 * itself. onMeasure sizes every child to the container, and onLayout places each child one height
 * below the previous one. dispatchTouchEvent watches each gesture and takes it from the children
 * once the current page can scroll no further in the pulled direction. The container's offset then
 * follows the finger. On release, mScroller animates to the chosen page, and computeScroll applies
 * each frame. mPage holds the page at rest and is changed only through setPage, which also informs
 * the listener.
 */
package com.org.meiqireferrer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two stacked full-size pages (its first two children, usually scroll views). Pulling up past the
 * end of the first page brings up the second; pulling down at the top of the second goes back.
 * The PageChangedListener hears the page now shown (0 or 1).
 */
public class ScrollViewContainer extends ViewGroup {

    public interface PageChangedListener {
        void pageChanged(int page);
    }

    /**
     * Runs the settle animation after a drag; computeScroll copies its positions into the
     * container's scroll offset.
     */
    private final Scroller mScroller;
    /**
     * A move must get farther than this from the down point before a page drag can start.
     */
    private final int mTouchSlop;
    private PageChangedListener mListener;
    /**
     * Page at rest, 0 or 1; its scroll offset is mPage times the container height.
     */
    private int mPage;
    private boolean mDragging;
    /**
     * mLastY gives the per-event delta dy. Drag offsets are measured from mDragStartY, not mDownY,
     * so the page does not jump by the slop distance when the drag begins.
     */
    private float mDownY, mLastY, mDragStartY;

    public ScrollViewContainer(Context context) {
        this(context, null);
    }

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPageChangedListener(PageChangedListener listener) {
        mListener = listener;
    }

    /** Goes back to the first page. */
    public void scrollToTop() {
        // Stops a running settle animation, so computeScroll cannot move the view away from the
        // top again.
        mScroller.abortAnimation();
        scrollTo(0, 0);
        // Informs the listener even when page 0 was already shown.
        setPage(0);
    }

    private void setPage(int page) {
        mPage = page;
        if (mListener != null) {
            mListener.pageChanged(page);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered sizes whatever the spec mode, so the container fills the space it is
        // given, and every child is forced to exactly that size.
        int width = MeasureSpec.getSize(widthMeasureSpec), height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // With a height of 800, child 0 spans 0..800 and child 1 spans 800..1600, so a scroll
            // offset of 800 shows the second page.
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        // Restores the rest offset for the current page after a size change, unless a drag or
        // animation currently owns the offset.
        if (!mDragging && mScroller.isFinished()) {
            scrollTo(0, mPage * height);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With fewer than two children there is nothing to switch to, so events pass straight to
        // the children.
        if (getChildCount() < 2) {
            return super.dispatchTouchEvent(ev);
        }
        float y = ev.getY();
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = mLastY = y;
            mDragging = false;
            // The down goes to the children and is always consumed, so the rest of the gesture is
            // delivered here as well.
            super.dispatchTouchEvent(ev);
            return true;
        case MotionEvent.ACTION_MOVE:
            float dy = y - mLastY;
            mLastY = y;
            // A drag starts at most once per gesture, only past the slop, and never while a settle
            // animation is running.
            if (!mDragging && mScroller.isFinished() && Math.abs(y - mDownY) > mTouchSlop) {
                View page = getChildAt(mPage);
                // On page 0 the finger must move up while the first child cannot scroll further
                // down. On page 1 the finger must move down while the second child is at its top.
                if (mPage == 0 ? dy < 0 && !page.canScrollVertically(1) : dy > 0 && !page.canScrollVertically(-1)) {
                    mDragging = true;
                    mDragStartY = y;
                    // The children get a cancel so they drop their own press or scroll. Returning
                    // true below keeps every later move away from them.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
            }
            if (mDragging) {
                int base = mPage * getHeight();
                // The offset follows the finger. For example, on page 0 with a height of 1000, a
                // finger 150 above mDragStartY gives a scroll of 150.
                int scroll = base - (int) (y - mDragStartY);
                // Page 0 may scroll between 0 and one height. On page 1, base equals the height,
                // so the offset can only move back down toward 0.
                scrollTo(0, mPage == 0 ? Math.max(0, Math.min(scroll, getHeight())) : Math.max(0, Math.min(scroll, base)));
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mDragging) {
                mDragging = false;
                int moved = Math.abs(getScrollY() - mPage * getHeight());
                // A drag of more than a fifth of the height switches pages. With a height of 1000,
                // moving 250 switches, while moving 150 springs back.
                int target = moved > getHeight() / 5 ? 1 - mPage : mPage;
                // Animates the remaining distance over 300 ms; invalidate starts the computeScroll
                // frame loop.
                mScroller.startScroll(0, getScrollY(), 0, target * getHeight() - getScrollY(), 300);
                invalidate();
                if (target != mPage) {
                    // The listener hears the new page on release, while the animation is still
                    // running.
                    setPage(target);
                }
                return true;
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame applies its current y and asks for another frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }
}
