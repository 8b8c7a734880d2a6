/*
 * Shows a mixed list of GoodCat categories and their sub-entries, each with a check icon that
 * mirrors the item's selected flag. getItemViewType picks the row kind by class, so ListView
 * recycles a category row only for a category and a sub-entry row only for a sub-entry. getExView
 * then inflates the matching layout for a new row, or reads the holder back from the tag of a
 * recycled one, and binds the name and check.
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

public class BuyIntentAdapter extends AdapterBase<Object> {

    public BuyIntentAdapter(Activity baseContext) {
        super(baseContext);
    }
    /**
     * Type ids; ListView requires them to stay within 0 to getViewTypeCount() minus 1, which here
     * means 0 and 1.
     */
    int GOODCAT = 0;//类别
    int CATITEM = 1;// 下级菜单
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    @Override
    public int getItemViewType(int position){
        Object item = getItem(position);
        // Anything that is not a GoodCat gets the sub-entry type.
        if(item instanceof GoodCat){
            return GOODCAT;
        }else{
            return CATITEM;
        }
    }
    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        CatItemHolder holder;
        Object item = getItem(position);
        if(type == GOODCAT){
            final GoodCat goodCat = (GoodCat) item;
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.list_item_goodscate, null);
                // The CatItemHolder constructor injects text and check from the inflated row
                // through xUtils, so both layouts need R.id.text and R.id.check.
                holder = new CatItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CatItemHolder) convertView.getTag();
            }
            holder.text.setText(((GoodCat) item).getCat_name());
            holder.check.setVisibility(goodCat.isSelected()?View.VISIBLE:View.GONE);
        }else if(item instanceof GoodCat.CatItem){
            GoodCat.CatItem catItem = (GoodCat.CatItem) item;
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.list_item_goodscatemenu, null);
                holder = new CatItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CatItemHolder) convertView.getTag();
            }

            holder.text.setText(catItem.getChild_name());
            holder.check.setVisibility(catItem.isSelected()?View.VISIBLE:View.GONE);
        }
        return convertView;
    }

    class CatItemHolder extends BaseHolder{
        @ViewInject(R.id.text)
        TextView text;
        @ViewInject(R.id.check)
        ImageView check;
        public CatItemHolder(View v) {
            super(v);
        }
    }
}
