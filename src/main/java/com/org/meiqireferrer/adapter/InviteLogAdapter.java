package com.org.meiqireferrer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.org.meiqireferrer.bean.InviteCode;

/**
 * Rows of the sent invite codes: the code and the phone it went to, then the send date.
 */
public class InviteLogAdapter extends AdapterBase<InviteCode> {

    public InviteLogAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        TextView row = textRow(convertView, parent, 12);
        InviteCode code = getItem(position);
        row.setText(code.getInviteCode() + "    " + code.getReceivePhone() + "\n" + code.getSendDate());
        return row;
    }
}
