/*
 * A ListView whose scroll offset and touch events are worked out by a ListScrollTracker. The
 * tracker stays installed as the list's scroll listener and passes scroll events on to any
 * listener the caller sets.
 */
package com.zenvetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A ListView that reports its vertical scroll offset and touch events to
 * ObservableScrollViewCallbacks.
 */
public class ObservableListView extends ListView implements Scrollable {

    private ScrollUtils.ListScrollTracker tracker;

    public ObservableListView(Context context) {
        super(context);
        init();
    }

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        tracker = new ScrollUtils.ListScrollTracker(this);
        // Bypasses this class's override, which would make the tracker forward to itself.
        super.setOnScrollListener(tracker);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The tracker stays the list's listener and passes the events on.
        if (tracker == null) {
            super.setOnScrollListener(l);
        } else {
            tracker.scrollListener = l;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The tracker sees the event before the list handles it, so a down records the offset
        // before the gesture scrolls.
        tracker.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getCurrentScrollY() {
        // Returns the value the tracker computed on its last report, not one read from the view
        // now.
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
}
