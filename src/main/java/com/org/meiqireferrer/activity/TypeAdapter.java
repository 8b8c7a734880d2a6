/*
 * Lists feedback type names as padded text rows and marks the row at selectPos with a check
 * drawable on its right.
 */
package com.org.meiqireferrer.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.adapter.AdapterBase;
import com.org.meiqireferrer.utils.Density;

/**
 * Rows of the feedback types; the selected row carries a check mark.
 */
class TypeAdapter extends AdapterBase<String> {

    /**
     * Defaults to 0, so the first row is checked until setSelectPos is called.
     */
    private int selectPos;

    public TypeAdapter(Context context) {
        super(context);
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
        // Redraws the rows so the check moves to the new position.
        notifyDataSetChanged();
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(parent.getContext());
            int pad = Density.dip2px(parent.getContext(), 15);
            row.setPadding(pad, pad, pad, pad);
            row.setGravity(Gravity.CENTER_VERTICAL);
        }
        row.setText(getItem(position));
        // The right drawable is set on every bind, 0 meaning none, so a recycled row that was
        // checked loses its mark.
        row.setCompoundDrawablesWithIntrinsicBounds(0, 0, position == selectPos ? R.drawable.check_sel_black : 0, 0);
        return row;
    }
}
