package com.zenvetia.widget;

import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

/**
 * Scroll helpers: clamping, and the scroll tracking shared by the observable list and grid.
 */
public class ScrollUtils {

    /** The value limited to the range [min, max]. */
    public static float getFloat(float value, float min, float max) {
        return Math.min(max, Math.max(min, value));
    }

    /**
     * Works out the vertical scroll offset of a list or grid from the heights of the rows it has
     * laid out, and reports it with the touch events to ObservableScrollViewCallbacks. It sits
     * between the view and any scroll listener set on the view, and forwards to that listener.
     */
    static class ListScrollTracker implements AbsListView.OnScrollListener {

        private final AbsListView view;
        private final SparseIntArray rowHeights = new SparseIntArray();
        AbsListView.OnScrollListener scrollListener;
        ObservableScrollViewCallbacks callbacks;
        ViewGroup touchInterceptionViewGroup;
        int scrollY;
        private int downScrollY;
        private boolean firstScroll;
        private boolean dragging;
        private boolean reported;

        ListScrollTracker(AbsListView view) {
            this.view = view;
        }

        private int columns() {
            return view instanceof GridView ? Math.max(1, ((GridView) view).getNumColumns()) : 1;
        }

        private int rowSpacing() {
            if (view instanceof GridView) {
                return ((GridView) view).getVerticalSpacing();
            }
            return view instanceof ListView ? ((ListView) view).getDividerHeight() : 0;
        }

        @Override
        public void onScrollStateChanged(AbsListView v, int state) {
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(v, state);
            }
        }

        @Override
        public void onScroll(AbsListView v, int first, int visibleCount, int totalCount) {
            if (scrollListener != null) {
                scrollListener.onScroll(v, first, visibleCount, totalCount);
            }
            if (callbacks == null || v.getChildCount() == 0) {
                return;
            }
            int cols = columns();
            int row = first / cols;
            int rowHeight = 0;
            for (int i = 0; i < v.getChildCount(); i++) {
                if ((first + i) / cols != row) {
                    rowHeights.put(row, rowHeight);
                    row = (first + i) / cols;
                    rowHeight = 0;
                }
                rowHeight = Math.max(rowHeight, v.getChildAt(i).getHeight());
            }
            rowHeights.put(row, rowHeight);
            View firstChild = v.getChildAt(0);
            int spacing = rowSpacing();
            int y = v.getPaddingTop() - firstChild.getTop();
            for (int r = 0; r < first / cols; r++) {
                y += rowHeights.get(r, firstChild.getHeight()) + spacing;
            }
            if (reported && y == scrollY) {
                return;
            }
            reported = true;
            scrollY = y;
            callbacks.onScrollChanged(y, firstScroll, dragging);
            if (dragging) {
                firstScroll = false;
            }
        }

        /** Called by the view with every touch event it dispatches. */
        void onTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downScrollY = scrollY;
                    firstScroll = true;
                    dragging = true;
                    if (callbacks != null) {
                        callbacks.onDownMotionEvent();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    firstScroll = false;
                    dragging = false;
                    if (callbacks != null) {
                        callbacks.onUpOrCancelMotionEvent(scrollY > downScrollY ? ScrollState.UP
                                : scrollY < downScrollY ? ScrollState.DOWN : ScrollState.STOP);
                    }
                    break;
                default:
                    break;
            }
            if (touchInterceptionViewGroup != null) {
                // The group gets the same event in its own coordinates.
                int[] own = new int[2];
                int[] group = new int[2];
                view.getLocationOnScreen(own);
                touchInterceptionViewGroup.getLocationOnScreen(group);
                MotionEvent copy = MotionEvent.obtain(ev);
                copy.offsetLocation(own[0] - group[0], own[1] - group[1]);
                touchInterceptionViewGroup.onTouchEvent(copy);
                copy.recycle();
            }
        }

        /** Jumps to the row holding the given offset, as far as the laid-out rows tell. */
        void scrollVerticallyTo(int y) {
            View firstChild = view.getChildAt(0);
            if (firstChild == null) {
                return;
            }
            int row = 0;
            int top = 0;
            int spacing = rowSpacing();
            while (true) {
                int h = rowHeights.get(row, firstChild.getHeight()) + spacing;
                if (h <= 0 || top + h > y) {
                    break;
                }
                top += h;
                row++;
            }
            view.setSelection(row * columns());
        }
    }
}
