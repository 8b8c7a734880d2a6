/*
 * Shows SimiliarGoodsDetail items in a grid of rows inflated from list_item_mylike, using a holder
 * pattern. A row is inflated once and its four views are cached in a ViewHolder tag, so each later
 * bind only rewrites text and image. Each newly created image view is also registered in the
 * inherited imageList.
 */
package com.org.meiqireferrer.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.model.SimiliarGoods;
import com.org.meiqireferrer.utils.ImageUrlUtils;
import com.zenvetia.framework.util.StringUtil;

/**
 * 我的喜欢页的Adapter
 * 
 */
public class MyLikeGridAdapter extends AdapterBase<SimiliarGoods.SimiliarGoodsDetail>{
    
    
    public MyLikeGridAdapter(Activity baseContext){
        super(baseContext);
        // Replaces the inherited mInflater with one taken from the LAYOUT_INFLATER_SERVICE of the
        // inherited context.
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    protected View getExView(int position,View convertView,ViewGroup parent) {
        
        ViewHolder holder = null;
        if(convertView == null){
            // Inflating against parent with attachToRoot false applies the parent's layout params
            // to the row, while the list view still does the adding.
            convertView = mInflater.inflate(R.layout.list_item_mylike, parent,false);
            holder = new ViewHolder();
            holder.image = (SimpleDraweeView)convertView.findViewById(R.id.goods_image);
            holder.name = (TextView)convertView.findViewById(R.id.goods_name);
            holder.price = (TextView)convertView.findViewById(R.id.goods_price);
            holder.sold = (TextView)convertView.findViewById(R.id.goods_sold);
            // Runs only for freshly inflated rows, so imageList gets one entry per created row,
            // not one per bind.
            imageList.add(holder.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        SimiliarGoods.SimiliarGoodsDetail goods = getItem(position);
        holder.price.setText("¥"+goods.getEffect_price());
        holder.name.setText(goods.getName());
        holder.sold.setText("已售  " + goods.getTotal_sold_count());
        if(StringUtil.isNotBlank(goods.getGoods_thumb())){
        	String url = ImageUrlUtils.getInGridImageUrl(goods.getGoods_thumb(), ImageUrlUtils.ImageType.GRID);
        	Uri uri = Uri.parse(url);
            holder.image.setImageURI(uri);
            // An aspect ratio of 1.25 makes the height equal to width / 1.25; for example, 200 px
            // wide gives 160 px tall.
            holder.image.setAspectRatio(1.25f);
        } else {
            holder.image.setImageResource(R.drawable.pic_bg);
        }
        return convertView;
    }
    
    static class ViewHolder{
       
        SimpleDraweeView image;
        TextView name;
        TextView price;
        TextView sold;
    }
}
