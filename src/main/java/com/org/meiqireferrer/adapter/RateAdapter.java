/*
 * Shows product ratings with user name, content, star rank, optional area, time, standard name,
 * and a horizontally scrolling strip of review images. Each row's Holder owns its own
 * RateImageAdapter for the image grid. These adapters are also collected in listAdapter, so
 * destoryImages passes the call on to every one of them. Tapping an image opens RateImageActivity
 * with the full-size URLs of that row's images and the tapped index.
 */
package com.org.meiqireferrer.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.Rate;
import com.org.meiqireferrer.bean.RateImage;
import com.org.meiqireferrer.utils.Density;
import com.org.meiqireferrer.utils.ImageUrlUtils;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.view.RateImageActivity;

import java.util.ArrayList;

public class RateAdapter extends AdapterBase<Rate>{

    public RateAdapter(Activity baseContext) {
        super(baseContext);
        // Field initializers run before this body, so the declared 0 of cellWidth is overwritten
        // here with a fifth of the device width; for example, 1080 gives 216.
        cellWidth = PublicUtil.getDeviceWidth() / 5;
    }

    int cellWidth = 0;
    
    @Override
    public int getCount() {
        return super.getCount();
    }
    
    
    /**
     * Grows by one adapter per freshly inflated row, not per bind.
     */
    ArrayList<RateImageAdapter> listAdapter = new ArrayList<RateImageAdapter>(); 
    @Override
    public void destoryImages() {
        for(RateImageAdapter adapter : listAdapter){
            adapter.destoryImages();
        }
    }
    
    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        
        Holder holder = null;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.list_item_rate, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
            // Registered once, when the holder and its adapter are created, so a rebind reuses the
            // same image adapter.
            listAdapter.add(holder.adapter);
            holder.imgsGrid.setAdapter(holder.adapter);
        } else {
            holder = (Holder)convertView.getTag();
        }
        Rate rate = getItem(position);
        holder.userName.setText(rate.getUserName());
        holder.rateContent.setText(rate.getContent());
        holder.ratingBar.setRating(rate.getCommentRank());
        // TextUtils.isEmpty treats null and "" alike, so either one hides the area line.
        if(TextUtils.isEmpty(rate.getAddress())){
            holder.textArea.setVisibility(View.GONE);
        } else {
            holder.textArea.setVisibility(View.VISIBLE);
        }
        holder.textArea.setText(rate.getAddress());
        holder.rateTime.setText(rate.getAddTime());
        holder.standarName.setText(rate.getStandardName());
        if(rate.getImages() != null && rate.getImages().size() > 0){
            holder.scrollImgs.setVisibility(View.VISIBLE);
            // Cleared before appending, so a recycled row does not keep the previous rating's
            // images.
            holder.adapter.clear();
            holder.adapter.appendToList(rate.getImages());
            // One column per image, each cellWidth wide without stretching, so the grid lays all
            // images in a single row inside the HorizontalScrollView.
            int columns = rate.getImages().size();
            holder.imgsGrid.setNumColumns(columns);
            holder.imgsGrid.setColumnWidth(cellWidth);
            holder.imgsGrid.setStretchMode(GridView.NO_STRETCH);
            // The width adds Density.dip2px(context, 10) per column to the cell widths. With
            // cellWidth 216, 3 images and a result of 30 for the 10, w is 3*216 + 3*30 = 738, and
            // the height is one cell, 216.
            int w = cellWidth * columns + Density.dip2px(context, 10) * columns;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, cellWidth);
            holder.imgsGrid.setLayoutParams(params);
        } else {
            holder.scrollImgs.setVisibility(View.GONE);
        }
        return convertView;
    }

    class Holder extends BaseHolder{
        @ViewInject(R.id.userName)
        TextView userName;
        @ViewInject(R.id.rateContent)
        TextView rateContent;
        @ViewInject(R.id.ratingBar)
        RatingBar ratingBar;
        @ViewInject(R.id.textArea)
        TextView textArea;
        @ViewInject(R.id.rateTime)
        TextView rateTime;
        @ViewInject(R.id.standarName)
        TextView standarName;
        @ViewInject(R.id.imgsGrid)
        GridView imgsGrid;
        @ViewInject(R.id.scrollImgs)
        HorizontalScrollView scrollImgs;

        /**
         * Created per holder and initialised after super(v) returns, before the rest of the
         * constructor body runs.
         */
        RateImageAdapter adapter = new RateImageAdapter(RateAdapter.this.context);
        public Holder(View v) {
            super(v);
            // imgsGrid must already be set when super(v) returns, since the listener is attached
            // to it here.
            imgsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                    ArrayList<String> urls = new ArrayList<String>();
                    // The URL list is built at click time from the adapter's current content, so
                    // it matches the rating last bound to this row, and pos indexes into it.
                    for(RateImage img : adapter.getList()){
                        urls.add(ImageUrlUtils.getInGridImageUrl(img.getImageURL(), ImageUrlUtils.ImageType.GOODDETAIL));
                    }
                    RateImageActivity.launch(RateAdapter.this.context, urls, pos,false);
                }
            });
        }
    }
}
