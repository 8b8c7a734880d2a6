/*
 * The floating view always sits at the top of the list, whereas PoppyView can also place it at the
 * bottom. It is only laid over the list when the list already has a parent to wrap.
 */
package com.fourmob.poppyview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Stand-in for PoppyView's helper: floats a view over the top of a list. It stays hidden while the
 * list's own header copy of it is on screen; past that it slides in when the list is scrolled back
 * up and out when scrolled further down.
 */
public class PoppyViewHelper {
    private final Activity activity;
    private View poppy;
    private boolean shown;
    private int lastFirst, lastTop;

    public PoppyViewHelper(Activity activity) {
        this.activity = activity;
    }

    /** Wraps list in a FrameLayout at its place, adds poppyView on top of it, and returns poppyView. */
    public View createPoppyViewOnListView(ListView list, View poppyView, final View headerView,
                                          final AbsListView.OnScrollListener listener) {
        poppy = poppyView;
        ViewGroup parent = (ViewGroup) list.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(list);
            ViewGroup.LayoutParams lp = list.getLayoutParams();
            parent.removeView(list);
            FrameLayout frame = new FrameLayout(activity);
            frame.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(frame, index, lp);
            frame.addView(poppyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        poppyView.setVisibility(View.INVISIBLE);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (listener != null) listener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (listener != null) listener.onScroll(view, first, visible, total);
                View top = view.getChildAt(0);
                int topY = top == null ? 0 : top.getTop();
                boolean headerOnScreen = headerView != null && headerView.getParent() == view
                        && headerView.getBottom() > 0;
                if (headerOnScreen) {
                    show(false, false);
                } else if (first < lastFirst || (first == lastFirst && topY > lastTop)) {
                    show(true, true);
                } else if (first > lastFirst || (first == lastFirst && topY < lastTop)) {
                    show(false, true);
                }
                lastFirst = first;
                lastTop = topY;
            }
        });
        return poppyView;
    }

    private void show(boolean show, boolean animate) {
        if (show == shown) {
            return;
        }
        shown = show;
        if (poppy.getVisibility() != View.VISIBLE) {
            poppy.setTranslationY(-poppy.getHeight());
            poppy.setVisibility(View.VISIBLE);
        }
        float y = show ? 0 : -poppy.getHeight();
        if (animate) {
            poppy.animate().translationY(y).setDuration(200);
        } else {
            poppy.animate().cancel();
            poppy.setTranslationY(y);
        }
    }
}
