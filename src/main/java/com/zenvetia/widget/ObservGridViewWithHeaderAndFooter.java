/*
 * Wraps the caller's adapter so that each header takes a whole row of cells ahead of the items,
 * headers.size() × columns() cells in all, and maps positions between the two adapters by
 * subtracting that count. The first cell of a header row is a HeaderRow sized to the grid's inner
 * width, and the other cells are EmptyCells that copy the header's height. A ListScrollTracker
 * stays installed as the grid's scroll listener and forwards to any listener the caller sets. A
 * change in column count re-notifies the adapter so the header rows are rebuilt.
 */
package com.zenvetia.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with full-width header views above its items, which reports its vertical scroll
 * offset and touch events to ObservableScrollViewCallbacks. Each header fills the first cell of a
 * row of its own and spans the grid's width; the other cells of that row are empty. Item clicks
 * are reported with the position in the grid's own adapter.
 */
public class ObservGridViewWithHeaderAndFooter extends GridView implements Scrollable {

    /**
     * One HeaderRow per added header, in the order added; header i fills grid row i.
     */
    private final List<HeaderRow> headers = new ArrayList<HeaderRow>();
    private HeaderAdapter headerAdapter;
    private ScrollUtils.ListScrollTracker tracker;
    /**
     * Last value given to setNumColumns, used when the grid itself reports no positive column
     * count.
     */
    private int requestedColumns;
    private int laidOutColumns;

    public ObservGridViewWithHeaderAndFooter(Context context) {
        super(context);
        init();
    }

    public ObservGridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        tracker = new ScrollUtils.ListScrollTracker(this);
        // Calls the superclass directly, because this class's override would only store the
        // tracker as its own forwarding target.
        super.setOnScrollListener(tracker);
    }

    public void addHeaderView(View view) {
        HeaderRow row = new HeaderRow(getContext());
        // A header without layout params gets full width and its own height inside its HeaderRow.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        row.addView(view);
        headers.add(row);
        // With no adapter there is nothing to refresh, since the header count is read when one is
        // set.
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Stops the previous wrapper from listening to its adapter before it is replaced.
        if (headerAdapter != null) {
            headerAdapter.release();
        }
        headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(headerAdapter);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        requestedColumns = numColumns;
    }

    /**
     * Falls back to the requested count, then to 1, so the divisions and modulo that use it never
     * divide by zero.
     */
    private int columns() {
        int n = getNumColumns();
        return n > 0 ? n : requestedColumns > 0 ? requestedColumns : 1;
    }

    private int headerCells() {
        return headers.size() * columns();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The number of empty cells after each header follows the number of columns.
        if (columns() != laidOutColumns) {
            // For example, with 2 headers, going from 3 to 4 columns raises the header cells from
            // 6 to 8, so the adapter must report a new count.
            laidOutColumns = columns();
            if (headerAdapter != null) {
                headerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, 2 headers in 3 columns give 6 header cells, so grid position 7 is
                // reported as item 1. Header cells give a negative value and are not passed on.
                int itemPosition = position - headerCells();
                if (itemPosition >= 0) {
                    listener.onItemClick(parent, view, itemPosition, id);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // While the superclass constructor runs, the tracker does not exist yet, so such a call
        // reaches the grid directly.
        if (tracker == null) {
            super.setOnScrollListener(l);
        } else {
            tracker.scrollListener = l;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The tracker sees the event before the grid acts on it, so a down records the offset
        // before the gesture scrolls.
        tracker.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getCurrentScrollY() {
        return tracker.scrollY;
    }

    @Override
    public void scrollVerticallyTo(int scrollY) {
        tracker.scrollVerticallyTo(scrollY);
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        tracker.callbacks = listener;
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup touchInterceptionViewGroup) {
        tracker.touchInterceptionViewGroup = touchInterceptionViewGroup;
    }

    /** Holds one header and measures it at the grid's inner width instead of a column's. */
    private class HeaderRow extends FrameLayout {

        HeaderRow(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ObservGridViewWithHeaderAndFooter grid = ObservGridViewWithHeaderAndFooter.this;
            // The cell width the grid offers is ignored. For example, a 1080 px grid with 24 px
            // padding on each side gives the header 1032 px. Math.max keeps the spec from going
            // negative when the padding exceeds the width.
            int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** An empty cell beside a header, as tall as that header. */
    private static class EmptyCell extends View {

        private final View header;

        EmptyCell(Context context, View header) {
            super(context);
            this.header = header;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the width the grid offers and the header's last measured height, so an empty
            // cell matches the header beside it.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
        }
    }

    /** Puts the header cells before the items of the wrapped adapter. */
    private class HeaderAdapter extends BaseAdapter {

        private final ListAdapter adapter;
        /**
         * Passes the wrapped adapter's changes and invalidations on, so the grid refreshes when
         * the caller's data changes.
         */
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(observer);
        }

        /**
         * Must run before the wrapper is dropped, or the wrapped adapter keeps notifying it.
         */
        void release() {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return headerCells() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            int p = position - headerCells();
            return p < 0 ? null : adapter.getItem(p);
        }

        @Override
        public long getItemId(int position) {
            int p = position - headerCells();
            return p < 0 ? -1 : adapter.getItemId(p);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            // Header cells use the header-or-footer view type, which AbsListView leaves out of
            // recycling, so only the wrapped adapter's types need counting.
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int p = position - headerCells();
            return p < 0 ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER : adapter.getItemViewType(p);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return headers.isEmpty() && adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            int p = position - headerCells();
            // Header cells are disabled, which keeps them from being selected or clicked.
            return p >= 0 && adapter.isEnabled(p);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int p = position - headerCells();
            if (p >= 0) {
                return adapter.getView(p, convertView, parent);
            }
            // For example, with 3 columns, position 4 falls in header row 1 and, not being its
            // first cell, gets a new EmptyCell, while position 3 gets that row's HeaderRow itself.
            HeaderRow header = headers.get(position / columns());
            return position % columns() == 0 ? header : new EmptyCell(getContext(), header);
        }
    }
}
