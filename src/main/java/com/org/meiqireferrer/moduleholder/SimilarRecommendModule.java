/*
 * Shows a grid of similar suits or similar goods under a title bar whose text and right-hand cart
 * button depend on the isGoods flag given at construction. BigImageModule creates one and uses its
 * root view as its final pager page. It then sets the column count from orientation and feeds in
 * data through either updateDatas overload, each of which replaces the grid adapter.
 */
package com.org.meiqireferrer.moduleholder;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.activity.CartActivity;
import com.org.meiqireferrer.adapter.SimilarRecommendGoodsAdapter;
import com.org.meiqireferrer.adapter.SimilarRecommendSuitAdapter;
import com.org.meiqireferrer.model.SimilarSuit;
import com.org.meiqireferrer.model.SimiliarGoods;
import com.org.meiqireferrer.ui.BaseActivity;
import com.zenvetia.commons.Callback;
import com.zenvetia.widget.TitleBar;

/**
 * 相似案例/商品推荐模块
 */
public class SimilarRecommendModule extends BaseModuleHolder {

    @ViewInject(R.id.gvRecommendList)
    private GridView mGridView;

    private boolean isGoods = false;

    public SimilarRecommendModule(BaseActivity act, boolean isGoods) {
        super(act);
        this.isGoods = isGoods;
        // Goods get a cart icon with empty text on the right of the title bar, and tapping it
        // opens the cart; suits get a title only.
        if (isGoods) {
            TitleBar titleBar = getTitleBar("相似商品推荐");
            titleBar.setRightVisible(View.VISIBLE);
            titleBar.setRightDrawable(R.drawable.icon_cart);
            titleBar.setRightText("");
            titleBar.setRightCallback(new Callback<Object>() {

                @Override
                public void onSuccess(Object param) {
                    mContext.gotoActivity(CartActivity.class);
                }
            });
        } else {
            getTitleBar("相似案例推荐");
        }
    }

    /**
     * Two columns in portrait, three otherwise; called again whenever the host reports a
     * configuration change.
     */
    public void updataConfigChanged(boolean isPortrait) {
        if (isPortrait) {
            mGridView.setNumColumns(2);
        } else {
            mGridView.setNumColumns(3);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_similar_recommend;
    }

    @Override
    protected void initViews() {
        // setOverScrollMode exists from API 9 (Gingerbread), so older systems skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            mGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    private void resetRootViewHeight() {
        android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mRootView.setLayoutParams(lp);
    }

    /**
     * Each call installs a fresh adapter. A null data object throws inside the call; the exception
     * is printed and the old adapter stays.
     */
    public void updateDatas(SimilarSuit data) {
        try {
            mGridView.setAdapter(new SimilarRecommendSuitAdapter(mContext, mGridView, data.getItems()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateDatas(SimiliarGoods data) {
        try {
            mGridView.setAdapter(new SimilarRecommendGoodsAdapter(mContext, mGridView, data.getItems()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
