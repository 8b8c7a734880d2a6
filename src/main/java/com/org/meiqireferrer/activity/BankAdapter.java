/*
 * Adapts a list of banks to rows that show each bank's name and logo, reusing row views through a
 * holder stored as the view tag.
 */
package com.org.meiqireferrer.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.adapter.AdapterBase;
import com.org.meiqireferrer.bean.MyBankCard;

class BankAdapter extends AdapterBase<MyBankCard.Bank> {
    public BankAdapter(Activity context) {
        super(context);
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A recycled convertView already carries its Holder, so inflation and view lookups run
        // only for new rows.
        if (convertView == null) {
            holder = new Holder();
            convertView = this.mInflater.inflate(R.layout.list_item_bank, null);
            holder.bankName = (TextView) convertView.findViewById(R.id.bankName);
            holder.bankLogo = (ImageView) convertView.findViewById(R.id.bankLogo);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        MyBankCard.Bank bank = this.getItem(position);
        holder.bankName.setText(bank.getBankName());
        // The logo is loaded by the base adapter's imageLoader from the bank's logo value.
        imageLoader.display(holder.bankLogo, bank.getBankLogo());
        return convertView;
    }

    class Holder {
        TextView bankName;
        ImageView bankLogo;
    }
}
