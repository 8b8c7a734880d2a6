package com.org.meiqireferrer.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * List adapter over the caller's collection (kept by reference) with one item layout. Rows are
 * filled in convert; isScrolling tells whether the list is moving, so heavy work can wait.
 */
public abstract class KJAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener {

    private final Collection<T> mDatas;
    private final int mItemLayoutId;
    private boolean isScrolling;

    /** Takes over the list's scroll listener to follow its scrolling. */
    public KJAdapter(AbsListView view, Collection<T> mDatas, int itemLayoutId) {
        this(view, mDatas, itemLayoutId, true);
    }

    /**
     * @param listenScroll false leaves the list's scroll listener alone (e.g. when a load-more
     *                     container uses it); isScrolling is then always false.
     */
    public KJAdapter(AbsListView view, Collection<T> mDatas, int itemLayoutId, boolean listenScroll) {
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
        if (listenScroll) {
            view.setOnScrollListener(this);
        }
    }

    public abstract void convert(AdapterHolder helper, T item, boolean isScrolling);

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        if (mDatas instanceof List) {
            return ((List<T>) mDatas).get(position);
        }
        Iterator<T> it = mDatas.iterator();
        for (int i = 0; i < position; i++) {
            it.next();
        }
        return it.next();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterHolder holder = AdapterHolder.get(convertView, parent, mItemLayoutId);
        convert(holder, getItem(position), isScrolling);
        return holder.getConvertView();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        isScrolling = scrollState != SCROLL_STATE_IDLE;
        // Rows bound while moving are bound again once the list rests.
        if (!isScrolling) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
