/*
 * Fills KJAdapter cells for goods with an image, a whole-number price and a sold count. The image
 * is loaded only while the list is not scrolling.
 */
package com.org.meiqireferrer.adapter;

import android.widget.AbsListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.model.Goods;
import com.org.meiqireferrer.utils.ImageUrlUtils;

import java.util.List;

/**
 * Goods列表适配器
 */
public class GoodsListAdapter extends KJAdapter<Goods> {

    public GoodsListAdapter(AbsListView view, List<Goods> mDatas, int itemLayoutId) {
        super(view, mDatas, itemLayoutId, false);
    }

    @Override
    public void convert(AdapterHolder helper, Goods item, boolean isScrolling) {
        // Skipping the image load while scrolling avoids starting a request for every cell that
        // flies past.
        if (!isScrolling)
            helper.setImageUri(R.id.goodsImg, item.getGoods_img(), ImageUrlUtils.ImageType.GOODDETAIL);
        ((SimpleDraweeView) helper.getView(R.id.goodsImg)).setAspectRatio(1.6f);
        // The cast drops the fraction, so 99.9 shows as ￥99.
        helper.setText(R.id.goodsPrice, "￥" + String.valueOf((int) item.getEffect_price()));
        helper.setText(R.id.goodsSoldCount, String.valueOf(item.getTotal_sold_count().intValue()));
    }
}
