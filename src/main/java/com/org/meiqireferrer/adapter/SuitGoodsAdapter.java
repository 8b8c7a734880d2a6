/*
 * Lists the goods inside a suit: name, GRID-sized image, chosen attributes, price with a yuan
 * prefix and quantity. For example, goods_num 2 shows "x2".
 */
package com.org.meiqireferrer.adapter;

import android.widget.AbsListView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.model.FavorableSuit;
import com.org.meiqireferrer.utils.ImageUrlUtils;

import java.util.Collection;

public class SuitGoodsAdapter  extends KJAdapter<FavorableSuit.FavorableSuitItem> {
    public SuitGoodsAdapter(AbsListView view, Collection<FavorableSuit.FavorableSuitItem> mDatas, int itemLayoutId) {
        super(view, mDatas, itemLayoutId);
    }

    @Override
    public void convert(AdapterHolder helper, FavorableSuit.FavorableSuitItem  item , boolean isScrolling) {
        helper.setText(R.id.textName, item.getGoods_name());
        helper.setImageUri(R.id.goodsImg, item.getGoods_pic(), ImageUrlUtils.ImageType.GRID);
        helper.setText(R.id.textFormt, item.getGoods_attr());
        helper.setText(R.id.textPrice, "￥" + item.getGoods_price());
        helper.setText(R.id.textCount, "x"+ item.getGoods_num());

    }
}
