/*
 * Grid of filter items where at most one item can be selected at a time. The selection is kept in
 * each FilterItem's flag and in selectFilterName, and the listener is told the new item, or null
 * when nothing is selected. Tapping the selected item deselects it; tapping another item selects
 * it and clears all the others.
 */
package com.org.meiqireferrer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.FilterItem;

public class FilterGridAdapter extends AdapterBase<FilterItem> {

    /**
     * An empty string means no filter is selected.
     */
    private String selectFilterName = "";

    public String getSelectFilterName() {
        return selectFilterName;
    }

    private FilterSelectChanged selectChangedListener;

    public void setSelectChangedListener(FilterSelectChanged selectChangedListener) {
        this.selectChangedListener = selectChangedListener;
    }

    public FilterGridAdapter(Context baseContext) {
        super(baseContext);
    }

    /**
     * Unlike a plain clear, this keeps the items and only unselects the first selected one. That
     * is enough because the click handler allows only one selection.
     */
    @Override
    public void clear() {
        for (int i = 0; i < mList.size(); i++) {
            FilterItem temp = (FilterItem) getItem(i);
            if (temp.isSelect()) {
                temp.setSelect(false);
                // Only called if an item was actually selected; with nothing selected the listener
                // hears nothing.
                if (selectChangedListener != null)
                    selectChangedListener.selectChanged(null);
                selectFilterName = "";
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected View getExView(final int position, View convertView,
                             ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.filter_check, null);
            holder.filterName = (TextView) convertView
                    .findViewById(R.id.itemFilter);
            holder.checkImg = (ImageView) convertView
                    .findViewById(R.id.itemImage);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final FilterItem item = (FilterItem) getItem(position);
        holder.filterName.setText(item.getObjectName());

        // The check image is stored as the name view's tag, so the click handler can reach the
        // image of the row that was clicked.
        holder.filterName.setTag(holder.checkImg);
        // Visibility comes from the model flag, so a recycled row shows its own item's state.
        holder.checkImg.setVisibility((item.isSelect()) ? View.VISIBLE : View.INVISIBLE);
        holder.filterName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every item is visited: the clicked one toggles, and all the others are cleared.
                for (int i = 0; i < mList.size(); i++) {
                    FilterItem temp = (FilterItem) getItem(i);
                    if (i == position) {
                        ImageView img = (ImageView) v.getTag();
                        // A visibility of 0 is View.VISIBLE, meaning the item was selected, so
                        // this click deselects it.
                        int vi = img.getVisibility();
                        img.setVisibility((vi == 0) ? View.INVISIBLE
                                : View.VISIBLE);
                        if (vi == 0) {
                            if (selectChangedListener != null)
                                selectChangedListener.selectChanged(null);
                            selectFilterName = "";
                            temp.setSelect(false);
                        } else {
                            if (selectChangedListener != null)
                                selectChangedListener.selectChanged(item);
                            selectFilterName = item.getObjectName();
                            temp.setSelect(true);
                        }
                    } else
                        temp.setSelect(false);
                }
                // Redraws every row so the checks on the other rows disappear.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Receives the newly selected item, or null when the selection is cleared.
     */
    public interface FilterSelectChanged {
        public void selectChanged(FilterItem item);
    }

    class Holder {
        TextView filterName;
        ImageView checkImg;
    }
}
