/*
 * Shows similar suits as cards with image, title and address. Tapping a card opens
 * SuitDetailActivity with the suit's rendering id as "suitId". The item layout is fixed to
 * listitem_similar_suit, and the Context is kept only to start that activity.
 */
package com.org.meiqireferrer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.activity.suit.SuitDetailActivity;
import com.org.meiqireferrer.model.SimilarSuit;
import com.org.meiqireferrer.utils.ImageUrlUtils;

import java.util.List;

public class SimilarRecommendSuitAdapter extends KJAdapter<SimilarSuit.SimilarSuitDetail> {

    private Context mContext;
    public SimilarRecommendSuitAdapter(Context context, AbsListView view, List<SimilarSuit.SimilarSuitDetail> mDatas) {
        super(view, mDatas, R.layout.listitem_similar_suit);
        mContext = context;
    }

    @Override
    public void convert(AdapterHolder helper, final SimilarSuit.SimilarSuitDetail item, boolean isScrolling) {

        // The image uses the GRID size, and the next line keeps a width to height ratio of 1.25.
        helper.setImageUri(R.id.sdvImage,item.getSpace_img(), ImageUrlUtils.ImageType.GRID);
        ((SimpleDraweeView)helper.getView(R.id.sdvImage)).setAspectRatio(1.25F);

        helper.setText(R.id.tvSuitTitle, item.getTitle_name());
        helper.setText(R.id.tvSuitAddr,item.getAddress_info());

        // The listener is replaced on every bind so a recycled card opens the suit it now shows.
        helper.getView(R.id.layoutRecommendSuit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, SuitDetailActivity.class);
                i.putExtra("suitId",item.getRendering_id());
                mContext.startActivity(i);
            }
        });
    }


}
