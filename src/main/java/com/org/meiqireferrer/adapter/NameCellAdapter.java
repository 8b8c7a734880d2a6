package com.org.meiqireferrer.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A grid of centred name cells over the caller's list (kept by reference, so a caller that
 * changes its list and calls notifyDataSetChanged sees the change).
 */
abstract class NameCellAdapter<T> extends BaseAdapter {

    private final List<T> list;
    private final int paddingDp;

    NameCellAdapter(List<T> list, int paddingDp) {
        this.list = list;
        this.paddingDp = paddingDp;
    }

    /** The name a cell shows for the item. */
    abstract String nameOf(T item);

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = AdapterBase.textRow(convertView, parent, paddingDp);
        cell.setGravity(Gravity.CENTER);
        cell.setText(nameOf(getItem(position)));
        return cell;
    }
}
