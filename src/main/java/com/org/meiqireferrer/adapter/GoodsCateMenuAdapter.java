/*
 * Shows a menu mixing GoodCat category headers and their child entries in one list. It uses two
 * view types, so ListView recycles a header view only for another header. A header row is a bare
 * TextView, while a child row uses a CatItemHolder and shows a check mark when the child is
 * selected.
 */
package com.org.meiqireferrer.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.model.GoodCat;

public class GoodsCateMenuAdapter extends AdapterBase<Object> {


    /**
     * View type values must lie between 0 and getViewTypeCount() - 1 for ListView recycling.
     */
    int CATITEM = 1;
    int GOODCAT = 0;

    public GoodsCateMenuAdapter(Activity baseContext) {
        super(baseContext);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a GoodCat is treated as a child row.
        Object obj = getItem(position);
        if (obj instanceof GoodCat) {
            return GOODCAT;
        } else {
            return CATITEM;
        }
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        Object value = getItem(position);

        if (type == GOODCAT) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.menu_row_category, null);
            }
            // Relies on the root of menu_row_category being a TextView.
            TextView text = ((TextView) convertView);
            text.setText(((GoodCat) value).getCat_name());

        } else {
            // Only CatItem values get bound; any other non-GoodCat object returns convertView as
            // it came in.
            if (value instanceof GoodCat.CatItem) {
                GoodCat.CatItem catitem = (GoodCat.CatItem) value;
                CatItemHolder holder;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.list_item_goodscatemenu, null);
                    holder = new CatItemHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (CatItemHolder) convertView.getTag();
                }
                holder.text.setText(catitem.getChild_name());
                // GONE removes the check mark's space as well as hiding it.
                holder.check.setVisibility(catitem.isSelected() ? View.VISIBLE : View.GONE);
            }
        }

        return convertView;
    }

    /**
     * The ViewInject annotations name the ids these fields take from the row view given to the
     * constructor.
     */
    class CatItemHolder extends BaseHolder {
        @ViewInject(R.id.text)
        TextView text;

        @ViewInject(R.id.check)
        ImageView check;

        public CatItemHolder(View v) {
            super(v);
        }
    }
}
