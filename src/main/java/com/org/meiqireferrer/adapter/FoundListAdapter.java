/*
 * Fills KJAdapter rows for suits with an image, title and address. Tapping the image opens
 * SuitDetailActivity, with the suit's rendering id passed as the "suitId" extra.
 */
package com.org.meiqireferrer.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.activity.suit.SuitDetailActivity;
import com.org.meiqireferrer.model.Suit;
import com.org.meiqireferrer.utils.ImageUrlUtils;

import java.util.List;

/**
 * 搭配列表适配器
 */
public class FoundListAdapter extends KJAdapter<Suit> {

    public FoundListAdapter(AbsListView view, List<Suit> mDatas, int itemLayoutId) {
        super(view, mDatas, itemLayoutId, false);
    }

    @Override
    public void convert(AdapterHolder helper, final Suit item, boolean isScrolling) {
        // The image loads whatever the scrolling flag is, unlike in GoodsListAdapter.
        helper.setImageUri(R.id.caseImg, item.getSpace_img(), ImageUrlUtils.ImageType.GOODDETAIL);
        final SimpleDraweeView view = (SimpleDraweeView) helper.getView(R.id.caseImg);
        // Fresco's ratio is width over height, so a 320-pixel-wide image is drawn 200 pixels high.
        view.setAspectRatio(1.6f);
        helper.setText(R.id.caseName, item.getTitle_name());
        helper.setText(R.id.caseAddr, item.getAddress());

        // The listener is reset on every bind, so it captures the item this cell shows now.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(view.getContext(), SuitDetailActivity.class);
                // The numeric id is converted and passed as a String extra.
                i.putExtra("suitId", String.valueOf(item.getRendering_id()));
                view.getContext().startActivity(i);
            }
        });
    }
}
