package com.org.meiqireferrer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.org.meiqireferrer.bean.DiscountCode;

/**
 * Rows of the sent discount codes: the code and the phone it went to, then the send date.
 */
public class DiscountLogAdapter extends AdapterBase<DiscountCode> {

    public DiscountLogAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        TextView row = textRow(convertView, parent, 12);
        DiscountCode code = getItem(position);
        row.setText(code.getDiscountCode() + "    " + code.getReceivePhone() + "\n" + code.getSendDate());
        return row;
    }
}
