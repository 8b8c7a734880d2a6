/*
 * The header is laid out just above the top edge and the footer just below the bottom edge, so
 * scrolling this container itself brings them into view while the child stays put.
 * dispatchTouchEvent picks a pull direction once the finger passes the touch slop at an edge of
 * the child, then scrolls by half the finger's travel. release either starts a refresh, holding
 * the bar in view, or snaps back. mState blocks new pulls until the matching complete call, and
 * smoothScrollTo with computeScroll animates each snap.
 */
package com.org.meiqireferrer.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * Pull-to-refresh container around one scrolling child (list, grid or scroll view). Pulling down
 * at the top of the child shows a header and, past its height, asks the OnHeaderRefreshListener to
 * refresh; pulling up at the bottom does the same with a footer and the OnFooterRefreshListener.
 * The caller ends each refresh with onHeaderRefreshComplete / onFooterRefreshComplete.
 */
public class IndexRefreshView extends FrameLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(IndexRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(IndexRefreshView view);
    }

    private static final int IDLE = 0, HEADER_REFRESHING = 1, FOOTER_REFRESHING = 2;

    private final TextView mHeader, mFooter;
    private final int mBarHeight, mTouchSlop;
    private final Scroller mScroller;
    private OnHeaderRefreshListener mHeaderListener;
    private OnFooterRefreshListener mFooterListener;
    private String mLastUpdated;
    private int mState = IDLE;
    /** 1 while the header is being pulled, -1 for the footer, 0 otherwise. */
    private int mPull;
    /**
     * mDownY is where the gesture began, used for the slop test. mLastY gives the direction of
     * each move. mPullStartY is the zero point of the pull offset.
     */
    private float mDownY, mLastY, mPullStartY;

    public IndexRefreshView(Context context) {
        this(context, null);
    }

    public IndexRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is 60 dp, truncated to pixels. It serves both as each bar's height and as the
        // distance a pull must reach to trigger a refresh.
        mBarHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
        mHeader = newBar(context);
        mFooter = newBar(context);
        resetLabels();
    }

    private TextView newBar(Context context) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(Color.parseColor("#666666"));
        bar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight));
        return bar;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mHeaderListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mFooterListener = listener;
    }

    /** Ends a header refresh and shows the given text (e.g. the update time) under the header label. */
    public void onHeaderRefreshComplete(String lastUpdated) {
        mLastUpdated = lastUpdated;
        onHeaderRefreshComplete();
    }

    public void onHeaderRefreshComplete() {
        // A completion in the wrong state, or a repeated one, leaves the scroll as it is but still
        // resets the labels.
        if (mState == HEADER_REFRESHING) {
            finishRefresh();
        }
        resetLabels();
    }

    public void onFooterRefreshComplete() {
        if (mState == FOOTER_REFRESHING) {
            finishRefresh();
        }
        resetLabels();
    }

    private void finishRefresh() {
        mState = IDLE;
        smoothScrollTo(0);
    }

    private void resetLabels() {
        setHeaderText("下拉刷新");
        mFooter.setText("上拉加载更多");
    }

    private void setHeaderText(String text) {
        // A non-null mLastUpdated is added as a second line. Nothing here clears it, so it stays
        // until it is replaced.
        mHeader.setText(mLastUpdated == null ? text : text + "\n" + mLastUpdated);
    }

    private View getContent() {
        // The first child that is neither bar is treated as the content. When there is none, a
        // pull may start in either direction.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left, height = bottom - top;
        // Both bars sit outside the view's bounds and show only when scrollY moves them in.
        mHeader.layout(0, -mBarHeight, width, 0);
        mFooter.layout(0, height, width, height + mBarHeight);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = mLastY = y;
            mPull = 0;
            super.dispatchTouchEvent(ev);
            // Returning true on DOWN keeps this view getting the rest of the gesture even when no
            // child takes it.
            return true;
        case MotionEvent.ACTION_MOVE:
            float dy = y - mLastY;
            mLastY = y;
            if (mPull == 0 && mState == IDLE && Math.abs(y - mDownY) > mTouchSlop) {
                View content = getContent();
                // A pull needs the matching direction, a listener, and the child unable to scroll
                // further that way. Because mPull becomes nonzero only with a listener set,
                // release can call that listener without a null test.
                if (dy > 0 && mHeaderListener != null && (content == null || !content.canScrollVertically(-1))) {
                    mPull = 1;
                } else if (dy < 0 && mFooterListener != null && (content == null || !content.canScrollVertically(1))) {
                    mPull = -1;
                }
                if (mPull != 0) {
                    mPullStartY = y;
                    mScroller.abortAnimation();
                    // Sending the children a CANCEL ends any press or list scroll they had begun
                    // once the container takes over the gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
            }
            if (mPull != 0) {
                // At half speed, a finger 150 px below mPullStartY gives offset 75 and scrollTo(0,
                // -75). The clamp keeps a header pull from crossing zero into a footer pull, and
                // the reverse.
                int offset = (int) ((y - mPullStartY) / 2);
                offset = mPull > 0 ? Math.max(0, offset) : Math.min(0, offset);
                scrollTo(0, -offset);
                if (mPull > 0) {
                    setHeaderText(offset >= mBarHeight ? "松开刷新" : "下拉刷新");
                } else {
                    mFooter.setText(-offset >= mBarHeight ? "松开加载更多" : "上拉加载更多");
                }
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mPull != 0) {
                release();
                mPull = 0;
                return true;
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void release() {
        // scrollY is negative while the header shows, so offset is positive for a header pull and
        // negative for a footer pull.
        int offset = -getScrollY();
        if (mPull > 0 && offset >= mBarHeight) {
            mState = HEADER_REFRESHING;
            setHeaderText("正在刷新...");
            smoothScrollTo(-mBarHeight);
            mHeaderListener.onHeaderRefresh(this);
        } else if (mPull < 0 && -offset >= mBarHeight) {
            mState = FOOTER_REFRESHING;
            mFooter.setText("正在加载...");
            smoothScrollTo(mBarHeight);
            mFooterListener.onFooterRefresh(this);
        } else {
            smoothScrollTo(0);
        }
    }

    private void smoothScrollTo(int y) {
        mScroller.abortAnimation();
        mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }
}
