/*
 * Shows favourites in a list, caching row views in a MyView tag. Each row shows the name, a red
 * price with a yuan prefix, and a cover loaded by AdapterBase's imageLoader.
 */
package com.org.meiqireferrer.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.FavBean;

public class FavoriteAdapter extends AdapterBase<FavBean> {

    public FavoriteAdapter(Activity baseContext) {
        super(baseContext);
    }

    private class MyView {
        ImageView icon;
        TextView textName;
        TextView textPrice;
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        MyView view;
        // Row views are inflated and looked up once; recycled rows reuse the cached MyView.
        if (convertView == null) {
            view = new MyView();
            convertView = mInflater.inflate(R.layout.favorite_item, null);
            view.icon = (ImageView) convertView.findViewById(R.id.typeicon);
            view.textName = (TextView) convertView.findViewById(R.id.textName);
            view.textPrice = (TextView) convertView.findViewById(R.id.textPrice);
            convertView.setTag(view);
        } else {
            view = (MyView) convertView.getTag();
        }

        FavBean fav = getItem(position);
        view.textName.setText(fav.getName());
        view.textPrice.setText("￥"+fav.getPrice());
        // The colour is set on every bind, so recycled rows always show red prices.
        view.textPrice.setTextColor(Color.RED);
        // The cover value is passed to the loader as stored, with no ImageUrlUtils conversion.
        imageLoader.display(view.icon,fav.getCover());
        return convertView;
    }

}
