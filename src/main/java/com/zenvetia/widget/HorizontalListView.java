/*
 * Shows adapter items in one horizontally scrolling row, recycling item views by type. Touches
 * change nextX through a drag, or drive the Scroller through a fling, and then request a layout.
 * onLayout does all the work: it clamps the offset to 0..maxX, then fills on the right, drops on
 * the left, fills on the left and drops on the right. Only children that overlap the visible width
 * stay attached, and each is positioned at its row offset minus currentX. firstPosition and
 * firstLeft tie the attached children to adapter positions and row offsets. maxX becomes known
 * once fillRight reaches the last item.
 */
package com.zenvetia.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * An AdapterView that lays its items out in one row and scrolls them horizontally by drag and
 * fling. Only the items in sight are attached; items that leave are kept for reuse. A tap on an
 * item goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    /**
     * Watched through observer while set; with no adapter, onLayout lays out nothing.
     */
    private ListAdapter adapter;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Detached item views, grouped by adapter view type; obtainView hands them back as
     * convertView.
     */
    private final SparseArray<List<View>> recycled = new SparseArray<List<View>>();
    /** Scroll offset of the row, and the one to move to on the next layout. */
    private int currentX;
    /**
     * Drags and flings only change nextX; onLayout clamps it and then copies it into currentX.
     */
    private int nextX;
    /** Largest offset, known once the last item has been laid out. */
    private int maxX = Integer.MAX_VALUE;
    /** Adapter position and row offset of the first attached child. */
    private int firstPosition;
    /**
     * Child i's left edge in row coordinates is firstLeft plus the widths of the children before
     * it.
     */
    private int firstLeft;
    /**
     * Makes the next layout detach every child and rebuild from position 0.
     */
    private boolean dataChanged;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A content change keeps the scroll offset; onInvalidated below also returns the row
            // to its start.
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            currentX = nextX = 0;
            dataChanged = true;
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A mostly horizontal move asks the parent not to intercept the gesture.
                if (getParent() != null && Math.abs(distanceX) > Math.abs(distanceY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // distanceX is positive when the finger moves left, so the offset grows and the
                // content moves left.
                nextX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a finger moving right lowers the offset. Until
                // the end is found, maxX is Integer.MAX_VALUE, and the clamp in onLayout stops the
                // fling instead.
                scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Only x is tested, since every child spans the row's height.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        // A child's index plus firstPosition gives its adapter position.
                        int position = firstPosition + i;
                        performItemClick(child, position, adapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        recycled.clear();
        currentX = nextX = 0;
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        throw new UnsupportedOperationException("HorizontalListView has no selection");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event even when a child consumed it, so a drag that starts on a
        // clickable item still scrolls the row.
        boolean handled = super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev) || handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With a height that is not fixed, the row is as tall as its first item.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
            // The probe view goes back to the pool right after, so the first layout can reuse it.
            View child = obtainView(0);
            measureItem(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            recycle(0, child);
            int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                // An AT_MOST parent caps the height taken from the first item.
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        // Each child is pooled under its old position before being detached, and the end offset
        // must be found again.
        if (dataChanged || changed) {
            dataChanged = false;
            for (int i = getChildCount() - 1; i >= 0; i--) {
                recycle(firstPosition + i, getChildAt(i));
            }
            removeAllViewsInLayout();
            firstPosition = 0;
            firstLeft = 0;
            maxX = Integer.MAX_VALUE;
        }
        // A running fling supplies the offset for this frame.
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        // An offset below 0 is clamped to the start and stops any fling.
        if (nextX <= 0) {
            nextX = 0;
            scroller.forceFinished(true);
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Filling on the right comes first because reaching the last item sets maxX, which the
        // next clamp needs.
        fillRight(width);
        // For example, items 1200 wide in a 500-wide row give maxX 700, so a request for 900 stops
        // at 700.
        if (nextX >= maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }
        currentX = nextX;
        // These steps use the clamped currentX, so the attached children end up matching what is
        // visible.
        removeLeft();
        fillLeft();
        removeRight(width);
        positionItems();
        // While the fling runs, each posted layout advances it by one frame.
        if (!scroller.isFinished()) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    private void fillRight(int width) {
        // The right edge of the attached run, in row coordinates.
        int right = firstLeft;
        for (int i = 0; i < getChildCount(); i++) {
            right += getChildAt(i).getMeasuredWidth();
        }
        int position = firstPosition + getChildCount();
        // Appends items until the run reaches the right edge of the requested view, or the adapter
        // runs out.
        while (right < nextX + width && position < adapter.getCount()) {
            View child = obtainView(position);
            addItem(child, -1);
            right += child.getMeasuredWidth();
            position++;
        }
        // With every item attached, the end offset leaves the last item flush with the right edge,
        // or 0 when all items fit.
        if (position >= adapter.getCount()) {
            maxX = Math.max(0, right - width);
        }
    }

    private void fillLeft() {
        // Prepends earlier items while the first child still starts to the right of the view's
        // left edge.
        while (firstLeft > currentX && firstPosition > 0) {
            View child = obtainView(firstPosition - 1);
            addItem(child, 0);
            firstPosition--;
            firstLeft -= child.getMeasuredWidth();
        }
    }

    private void removeLeft() {
        View child = getChildAt(0);
        // Drops children that lie wholly left of the view, advancing firstLeft and firstPosition
        // with each one.
        while (child != null && firstLeft + child.getMeasuredWidth() <= currentX) {
            firstLeft += child.getMeasuredWidth();
            removeViewInLayout(child);
            recycle(firstPosition, child);
            firstPosition++;
            child = getChildAt(0);
        }
    }

    private void removeRight(int width) {
        int left = firstLeft;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The first child that starts at or past the right edge, and every child after it, is
            // detached and pooled, working from the end.
            if (left >= currentX + width) {
                for (int j = getChildCount() - 1; j >= i; j--) {
                    View extra = getChildAt(j);
                    removeViewInLayout(extra);
                    recycle(firstPosition + j, extra);
                }
                return;
            }
            left += child.getMeasuredWidth();
        }
    }

    private void positionItems() {
        // Converts row offsets to view coordinates. For example, firstLeft 300, currentX 350 and
        // left padding 10 place the first child at -40.
        int left = getPaddingLeft() + firstLeft - currentX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            child.layout(left, getPaddingTop(), left + w, getPaddingTop() + child.getMeasuredHeight());
            left += w;
        }
    }

    private View obtainView(int position) {
        // Takes the most recently pooled view of this type, or passes null when none is left; the
        // adapter returns the view to use.
        List<View> views = recycled.get(adapter.getItemViewType(position));
        View convertView = views == null || views.isEmpty() ? null : views.remove(views.size() - 1);
        return adapter.getView(position, convertView, this);
    }

    private void recycle(int position, View child) {
        // Positions at or past the current count, which can occur after the data shrank, are not
        // pooled, since their view type cannot be asked.
        if (position >= adapter.getCount()) {
            return;
        }
        int type = adapter.getItemViewType(position);
        // A negative view type is never pooled.
        if (type < 0) {
            return;
        }
        List<View> views = recycled.get(type);
        if (views == null) {
            views = new ArrayList<View>();
            recycled.put(type, views);
        }
        views.add(child);
    }

    private void addItem(View child, int index) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            // Items without params wrap their width and fill the row's height.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // addViewInLayout adds the child without requesting another layout while one is in
        // progress. Index -1 appends the child and 0 prepends it.
        addViewInLayout(child, index, params, true);
        // The height passed down is exactly the row's inner height.
        measureItem(child, MeasureSpec.makeMeasureSpec(getHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
    }

    private void measureItem(View child, int parentHeightSpec) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        int width = params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.width;
        int height = params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height;
        // Only a fixed positive width is exact; wrap and match widths are both measured unbounded,
        // so items take their natural width.
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // getChildMeasureSpec resolves the child's height setting against the spec passed in.
        child.measure(widthSpec, getChildMeasureSpec(parentHeightSpec, 0, height));
    }
}
