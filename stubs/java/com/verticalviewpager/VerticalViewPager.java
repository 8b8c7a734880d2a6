package com.verticalviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vertical ViewPager: shows one page of a PagerAdapter at a time, stacked top to
 * bottom; a vertical drag (that the touched content can't scroll itself) or fling moves to the
 * page above or below. Pages next to the current one are kept instantiated.
 */
public class VerticalViewPager extends ViewGroup {
    /** The states passed to onPageScrollStateChanged. */
    private static final int SCROLL_STATE_IDLE = 0, SCROLL_STATE_DRAGGING = 1, SCROLL_STATE_SETTLING = 2;

    private PagerAdapter adapter;
    private final List<Object[]> items = new ArrayList<Object[]>(); // {position, object}
    private int current;
    private OnPageChangeListener listener;
    private final Scroller scroller;
    private VelocityTracker velocity;
    private final int touchSlop, minFling;
    private float downX, downY, lastY;
    private boolean dragging;
    private int state = SCROLL_STATE_IDLE;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity() * 4;
    }

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.startUpdate(this);
            for (Object[] item : items) {
                adapter.destroyItem(this, (Integer) item[0], item[1]);
            }
            adapter.finishUpdate(this);
            items.clear();
        }
        adapter = newAdapter;
        current = 0;
        scrollTo(0, 0);
        populate();
        requestLayout();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Instantiates the current page and its neighbours and destroys the others. */
    private void populate() {
        if (adapter == null) {
            return;
        }
        adapter.startUpdate(this);
        for (int i = items.size() - 1; i >= 0; i--) {
            int pos = (Integer) items.get(i)[0];
            if (Math.abs(pos - current) > 1) {
                adapter.destroyItem(this, pos, items.remove(i)[1]);
            }
        }
        Object primary = null;
        for (int pos = Math.max(0, current - 1); pos <= Math.min(count() - 1, current + 1); pos++) {
            Object obj = objectAt(pos);
            if (obj == null) {
                obj = adapter.instantiateItem(this, pos);
                items.add(new Object[]{pos, obj});
            }
            if (pos == current) primary = obj;
        }
        if (primary != null) {
            adapter.setPrimaryItem(this, current, primary);
        }
        adapter.finishUpdate(this);
    }

    private Object objectAt(int pos) {
        for (Object[] item : items) {
            if ((Integer) item[0] == pos) return item[1];
        }
        return null;
    }

    private int positionOf(View child) {
        for (Object[] item : items) {
            if (adapter.isViewFromObject(child, item[1])) return (Integer) item[0];
        }
        return current;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(0, widthMeasureSpec), h = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(w, h);
        int ws = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hs = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(ws, hs);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l, h = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            int top = positionOf(getChildAt(i)) * h;
            getChildAt(i).layout(0, top, w, top + h);
        }
        if (!dragging && scroller.isFinished()) {
            scrollTo(0, current * h);
        }
    }

    private void moveTo(int item, boolean smooth) {
        item = Math.max(0, Math.min(item, count() - 1));
        boolean changed = item != current;
        current = item;
        populate();
        int dy = item * getHeight() - getScrollY();
        if (smooth && dy != 0) {
            setState(SCROLL_STATE_SETTLING);
            scroller.startScroll(0, getScrollY(), 0, dy, Math.min(600, 200 + Math.abs(dy) / 3));
            postInvalidateOnAnimation();
        } else {
            scrollTo(0, item * getHeight());
            setState(SCROLL_STATE_IDLE);
        }
        if (changed && listener != null) {
            listener.onPageSelected(item);
        }
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            if (listener != null) listener.onPageScrollStateChanged(newState);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            if (scroller.isFinished()) {
                setState(SCROLL_STATE_IDLE);
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int h = getHeight();
        if (h > 0 && listener != null) {
            int pos = t / h;
            listener.onPageScrolled(pos, (t - pos * h) / (float) h, t - pos * h);
        }
    }

    /** True when v, or a view under (x, y) inside it, can scroll its content in the direction a drag of dy asks for. */
    private boolean canScroll(View v, boolean self, int dy, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            int sx = v.getScrollX(), sy = v.getScrollY();
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View c = g.getChildAt(i);
                if (c.getVisibility() == VISIBLE && x + sx >= c.getLeft() && x + sx < c.getRight()
                        && y + sy >= c.getTop() && y + sy < c.getBottom()
                        && canScroll(c, true, dy, x + sx - c.getLeft(), y + sy - c.getTop())) {
                    return true;
                }
            }
        }
        return self && v.canScrollVertically(dy > 0 ? -1 : 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                dragging = !scroller.isFinished();
                if (dragging) {
                    scroller.abortAnimation();
                    setState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY, dx = ev.getX() - downX;
                if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)
                        && !canScroll(this, false, (int) dy, (int) ev.getX(), (int) ev.getY())) {
                    dragging = true;
                    lastY = ev.getY();
                    setState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (count() == 0) {
            return false;
        }
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.abortAnimation();
                downX = ev.getX();
                downY = lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                    setState(SCROLL_STATE_DRAGGING);
                }
                if (dragging) {
                    int max = (count() - 1) * getHeight();
                    int y = (int) Math.max(0, Math.min(max, getScrollY() + lastY - ev.getY()));
                    scrollTo(0, y);
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocity.computeCurrentVelocity(1000);
                    float v = velocity.getYVelocity();
                    int h = Math.max(1, getHeight());
                    int target;
                    if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                        target = current;
                    } else if (Math.abs(v) > minFling) {
                        target = v < 0 ? getScrollY() / h + 1 : getScrollY() / h;
                    } else {
                        target = Math.round(getScrollY() / (float) h);
                    }
                    dragging = false;
                    moveTo(target, true);
                }
                velocity.recycle();
                velocity = null;
                break;
        }
        return true;
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
