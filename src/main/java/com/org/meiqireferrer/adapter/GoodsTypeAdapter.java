package com.org.meiqireferrer.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.org.meiqireferrer.bean.CategoryHome;
import com.org.meiqireferrer.utils.Density;

import java.util.List;

/**
 * Header grid of the home categories, one name cell each, over the caller's list.
 */
public class GoodsTypeAdapter extends BaseAdapter {

    private final Context context;
    private final List<CategoryHome> list;

    public GoodsTypeAdapter(Context context, List<CategoryHome> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public CategoryHome getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(context);
            int pad = Density.dip2px(context, 10);
            cell.setPadding(pad, pad, pad, pad);
            cell.setGravity(Gravity.CENTER);
        }
        cell.setText(getItem(position).getCatName());
        return cell;
    }
}
