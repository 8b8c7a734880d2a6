package com.org.meiqireferrer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.org.meiqireferrer.utils.Density;
import com.org.meiqireferrer.utils.ImageLoader;
import com.org.meiqireferrer.utils.ImageUrlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base list adapter over its own list of T. Subclasses build rows in getExView; the list helpers
 * copy the given items in and refresh the list.
 */
public abstract class AdapterBase<T> extends BaseAdapter {

    /** The screen the adapter was made for (found through any ContextWrapper), or null if none. */
    protected Activity context;
    protected LayoutInflater mInflater;
    protected final List<T> mList = new ArrayList<T>();
    /** Loads plain ImageViews by URL. */
    protected final ImageLoader imageLoader = new ImageLoader();
    /** Image views whose pictures destoryImages releases. */
    protected final List<SimpleDraweeView> imageList = new ArrayList<SimpleDraweeView>();

    public AdapterBase(Context baseContext) {
        Context c = baseContext;
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        context = c instanceof Activity ? (Activity) c : null;
        mInflater = LayoutInflater.from(baseContext);
    }

    protected abstract View getExView(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getExView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The adapter's own list; changes to it show after notifyDataSetChanged. */
    public List<T> getList() {
        return mList;
    }

    /** Adds the items after the current ones. */
    public void appendToList(Collection<? extends T> items) {
        if (items != null) {
            mList.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** Replaces the current items with the given ones; null leaves the list empty. */
    public void appendToListAndClear(Collection<? extends T> items) {
        if (items != mList) {
            mList.clear();
            if (items != null) {
                mList.addAll(items);
            }
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    /** Drops the pictures held by the registered image views, e.g. when the screen goes away. */
    public void destoryImages() {
        for (SimpleDraweeView view : imageList) {
            view.setController(null);
        }
        imageList.clear();
    }

    protected void setImageUri(SimpleDraweeView view, String url, ImageUrlUtils.ImageType type) {
        AdapterHolder.showImage(view, url, type);
    }

    /** The recycled text row, or a new one with the given padding on every side. */
    static TextView textRow(View convertView, ViewGroup parent, int paddingDp) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(parent.getContext());
            int pad = Density.dip2px(parent.getContext(), paddingDp);
            row.setPadding(pad, pad, pad, pad);
        }
        return row;
    }
}
