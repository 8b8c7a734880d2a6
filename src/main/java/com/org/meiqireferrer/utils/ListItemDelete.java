/*
 * Builds a horizontal row that lays out its first child at the full inner width and places the
 * other visible children past the right edge, then slides the whole content by scrolling. Touch
 * handling decides between a horizontal drag and a tap. onInterceptTouchEvent takes over a mostly
 * horizontal move, and onTouchEvent scrolls within 0 to menuWidth, then on release snaps open or
 * closed through smoothTo. computeScroll drives the Scroller animation. The static
 * DeleteAdapter.itemDelete is shared state: smoothTo points it at the row that opens and closes
 * the previous one, while reSet or a close clears it.
 */
package com.org.meiqireferrer.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.org.meiqireferrer.adapter.DeleteAdapter;

/**
 * A list row whose first child fills the row and whose further children (the delete button) sit
 * beyond its right edge. Swiping left slides them in; only one row of DeleteAdapter is open at a
 * time, and reSet closes a row. The row takes its own touches, so a tap on a closed row is passed
 * on as an item click of the list.
 */
public class ListItemDelete extends LinearLayout {

    private final Scroller scroller;
    private final int touchSlop;
    /**
     * downX and downY mark where the gesture began and decide drag versus tap; lastX is the
     * previous x, so each move scrolls by the change since the last event.
     */
    private float downX, downY, lastX;
    /**
     * True once the current gesture counts as a horizontal drag; it is cleared on down and at the
     * end of the gesture in onTouchEvent.
     */
    private boolean dragging;

    public ListItemDelete(Context context) {
        this(context, null);
    }

    public ListItemDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Closes the row at once. */
    public void reSet() {
        // Stops any running animation first, so computeScroll cannot move the row back out after
        // the jump to 0.
        scroller.forceFinished(true);
        scrollTo(0, 0);
        // Clears the shared open row only if it is this one, so resetting a row that is not open
        // leaves another open row registered.
        if (DeleteAdapter.itemDelete == this) {
            DeleteAdapter.itemDelete = null;
        }
    }

    /** Width of the children past the first, i.e. how far the row opens. */
    private int menuWidth() {
        // E.g. a 60px and a 40px button open the row by 100px, while a GONE button adds nothing.
        int w = 0;
        for (int i = 1; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                w += getChildAt(i).getMeasuredWidth();
            }
        }
        return w;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The first child gets exactly the inner width, so it alone fills the visible row; later
        // children are measured UNSPECIFIED and keep the width they want, which lets them hang
        // outside.
        int inner = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidthSpec = i == 0 ? MeasureSpec.makeMeasureSpec(inner, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom(), child.getLayoutParams().height));
            // Row height is the tallest child plus padding, unless the parent's spec fixes or caps
            // it.
            height = Math.max(height, child.getMeasuredHeight());
        }
        height = resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        // Children that fill the height are measured again at the row's height.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // MATCH_PARENT children saw only the parent's spec in the first pass, so they are
            // measured again at the final inner height and keep their width.
            if (child.getVisibility() != GONE && child.getLayoutParams().height == LayoutParams.MATCH_PARENT) {
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
            }
        }
        // Measured width is the spec size whatever its mode, so the row takes all the width it is
        // offered.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Children are laid end to end from the left padding; with no padding, 300px of
                // content and a 100px button, the button spans 300 to 400 and is fully visible
                // only once scrollX reaches 100.
                child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
                x += child.getMeasuredWidth();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture resets the origin and stops a running snap, so the finger takes
                // over from the current position.
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // Takes the gesture only after it passes the touch slop and is more horizontal
                // than vertical, so vertical scrolls still reach the list; e.g. dx 20 and dy 5
                // with a slop of 8 start a drag.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    lastX = ev.getX();
                    // Keeps the list from taking the gesture back for a vertical scroll while the
                    // row is being dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Claiming the down event is what routes the later moves and the up here, and tap
                // handling needs that because the row passes clicks on itself.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Reached when no child took the down event; here only the horizontal slop is
                // checked, not the vertical ratio.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Moving the finger left lowers x, which raises scrollX and opens the row;
                    // e.g. scrollX 40 plus a 30px leftward move gives 70, clamped to 0 to
                    // menuWidth.
                    int x = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Snaps open when more than half the menu shows: with menuWidth 100, scrollX
                    // 60 opens fully and scrollX 50 closes.
                    smoothTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0);
                } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                    // A tap on an open row closes it instead of clicking it; a cancel without a
                    // drag leaves the row where it is.
                    if (getScrollX() > 0) {
                        smoothTo(0);
                    } else {
                        clickRow();
                    }
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** A tap on a closed row is an item click of the list holding it. */
    private void clickRow() {
        View row = this;
        // Walks up the parents while row tracks the list's direct child that holds this view,
        // since performItemClick is given that child.
        for (ViewParent p = getParent(); p instanceof View; row = (View) p, p = p.getParent()) {
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                // If this view is not in the list, INVALID_POSITION skips the click.
                int position = list.getPositionForView(this);
                if (position != AdapterView.INVALID_POSITION) {
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                }
                // Stops at the nearest AdapterView; if there is none, the tap does nothing.
                return;
            }
        }
    }

    private void smoothTo(int x) {
        // Opening registers this row and closes the previously open row at once; closing clears
        // the registration only if it points here.
        if (x > 0 && DeleteAdapter.itemDelete != this) {
            if (DeleteAdapter.itemDelete != null) {
                DeleteAdapter.itemDelete.reSet();
            }
            DeleteAdapter.itemDelete = this;
        } else if (x == 0 && DeleteAdapter.itemDelete == this) {
            DeleteAdapter.itemDelete = null;
        }
        // Animates over 250ms from the current offset, and computeScroll applies the frames.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            // Asks for another frame until the Scroller reports that the animation is done.
            postInvalidate();
        }
    }
}
