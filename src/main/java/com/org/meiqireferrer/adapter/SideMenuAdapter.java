/*
 * Supplies side menu pages from the adapter's own list of views, which reLoadViews swaps out all
 * at once. getItemPosition answers POSITION_NONE, so after each reload the pager drops and
 * rebuilds every page instead of keeping old ones.
 */
package com.org.meiqireferrer.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the side menu: a list of ready views that reLoadViews replaces as a whole.
 */
public class SideMenuAdapter extends PagerAdapter {

    private final List<View> views = new ArrayList<View>();

    /** Shows the given views as the pages, rebuilding every page. */
    public void reLoadViews(List<View> newViews) {
        // Passing this adapter's own list skips the clear, which would otherwise empty it before
        // the copy; null leaves no pages.
        if (newViews != views) {
            views.clear();
            if (newViews != null) {
                views.addAll(newViews);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view may still sit in an earlier parent, and addView throws for a view that already
        // has one, so it is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
