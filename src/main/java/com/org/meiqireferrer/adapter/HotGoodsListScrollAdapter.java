/*
 * Binds Goods items into recycled list cells through the inherited KJAdapter mechanism. convert
 * fills the cover image, name, price and sold count on the row's AdapterHolder, and decides for
 * each item whether the experience button shows.
 */
package com.org.meiqireferrer.adapter;

import android.view.View;
import android.widget.AbsListView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.Goods;
import com.org.meiqireferrer.utils.ImageUrlUtils;
import com.zenvetia.framework.util.StringUtil;

import java.util.List;

public class HotGoodsListScrollAdapter extends KJAdapter<Goods>{

    /**
     * Set only by the four-argument constructor; the three-argument constructor leaves it at 0.
     */
    private int type = 0;

	public HotGoodsListScrollAdapter(AbsListView view, List<Goods> mDatas,
			int itemLayoutId) {
		super(view, mDatas, itemLayoutId);
	}

    public HotGoodsListScrollAdapter(AbsListView view, List<Goods> mDatas,
                                     int itemLayoutId,int type) {
        super(view, mDatas, itemLayoutId);
        this.type = type;
    }

	@Override
	public int getItemViewType(int position) {
		
		return super.getItemViewType(position);
	}

	@Override
	public void convert(AdapterHolder helper, Goods item, boolean isScrolling) {
		// A null item sets nothing, so the row keeps whatever the recycled view showed last.
		if(item != null) {
			helper.setImageUri(R.id.goods_image, item.getCover(), ImageUrlUtils.ImageType.GRID);
			helper.setText(R.id.goods_name, item.getName());
			// Price and sold count are plain string concatenation, so a price of 12.5 shows as
			// ¥12.5.
			helper.setText(R.id.goods_price, "¥" + item.getPrice());
            helper.setText(R.id.sale_count, "已售 " + item.getSoldAmount());

            helper.getView(R.id.sale_count).setVisibility(View.VISIBLE);

            // Show the experience button only when the store has a location and a name
            if(item.getStoreAddress() != null
                    && StringUtil.isNotBlank(item.getStoreAddress().getLat()) && StringUtil.isNotBlank(item.getStoreAddress().getStoreName())) {
                helper.getView(R.id.experience_btn).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.experience_btn).setVisibility(View.GONE);
            }

		}
	}
	
}
