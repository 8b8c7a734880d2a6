/*
 * Binds review images into fixed square grid cells. Each row shows one RateImage: a non-blank URL
 * is loaded into the cell's SimpleDraweeView, and a blank one shows the pic_bg placeholder. Every
 * call sizes the cell to a fifth of the device width. The first time a cell is inflated, its image
 * view is also added to the inherited imageList.
 */
package com.org.meiqireferrer.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.RateImage;
import com.org.meiqireferrer.utils.PublicUtil;
import com.zenvetia.framework.util.StringUtil;

/**
 * 评论图片适配器
 */
public  class RateImageAdapter extends AdapterBase<RateImage> {

    public RateImageAdapter(Activity baseContext) {
        super(baseContext);
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent leaves the layout's root without list layout params, so
            // they are set in code near the end of this method.
            convertView = mInflater.inflate(
                    R.layout.rate_image, null);
            Holder holder = new Holder(convertView);
            convertView.setTag(holder);

            // Only happens when a cell is first inflated, so each image view is added to imageList
            // once, not on every rebind.
            imageList.add(holder.rateImg);
        }
        Holder holder = (Holder)convertView.getTag();
        RateImage rateImage = getItem(position);
        if(StringUtil.isNotBlank(rateImage.getImageURL())){
            Uri uri= Uri.parse(rateImage.getImageURL());
            holder.rateImg.setImageURI(uri);
        }else{
            holder.rateImg.setImageResource(R.drawable.pic_bg);
        }

        // Square cells one fifth of the screen wide, e.g. a 1080 px wide device gives 216 x 216 px
        // cells.
        AbsListView.LayoutParams params=new AbsListView.LayoutParams(PublicUtil.getDeviceWidth()/5,PublicUtil.getDeviceWidth()/5);
        convertView.setLayoutParams(params);

        return convertView;
    }

    class Holder extends BaseHolder{
        @ViewInject(R.id.rateImg)
        SimpleDraweeView rateImg;

        public Holder(View v){
            super(v);
        }
    }

}
