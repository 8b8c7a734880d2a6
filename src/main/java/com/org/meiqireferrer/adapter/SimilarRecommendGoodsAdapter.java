/*
 * Shows similar goods as cards with image, title, price and sold count. Tapping a card opens
 * GoodsDetailMainActivity with the item's id as "goodsId". The adapter fixes its item layout to
 * listitem_similar_goods and keeps the Context only to start that activity.
 */
package com.org.meiqireferrer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.activity.goods.GoodsDetailMainActivity;
import com.org.meiqireferrer.model.SimiliarGoods;
import com.org.meiqireferrer.utils.ImageUrlUtils;

import java.util.List;

public class SimilarRecommendGoodsAdapter extends KJAdapter<SimiliarGoods.SimiliarGoodsDetail> {

    private Context mContext;

    public SimilarRecommendGoodsAdapter(Context context, AbsListView view, List<SimiliarGoods.SimiliarGoodsDetail> data) {
        super(view, data, R.layout.listitem_similar_goods);
        mContext = context;
    }

    @Override
    public void convert(AdapterHolder helper, final SimiliarGoods.SimiliarGoodsDetail item, boolean isScrolling) {

        // Fresco's aspect ratio is width over height, so 1.25 makes a 200 px wide image 160 px
        // tall.
        helper.setImageUri(R.id.sdvImage,item.getGoods_thumb(), ImageUrlUtils.ImageType.GRID);
        ((SimpleDraweeView)helper.getView(R.id.sdvImage)).setAspectRatio(1.25F);
        helper.setText(R.id.tvGoodsTitle, item.getName());
        helper.setText(R.id.tvGoodsPrice, "￥"+item.getEffect_price());
        // Sold count is prefixed with "已售 ", e.g. 30 becomes "已售 30".
        helper.setText(R.id.tvGoodsSaleNums,"已售 "+item.getTotal_sold_count());

        // A new listener is set on every bind. It captures the final item, so a recycled row opens
        // the goods it currently shows.
        helper.getView(R.id.layoutRecommendGoods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, GoodsDetailMainActivity.class);
                i.putExtra("goodsId", item.getGoods_id());
                mContext.startActivity(i);
            }
        });

    }
}
