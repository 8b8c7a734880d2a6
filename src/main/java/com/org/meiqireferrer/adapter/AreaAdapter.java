/*
 * Lists cities by region name and shows a check icon on each row whose region id equals selectId,
 * hiding it on the others.
 */
package com.org.meiqireferrer.adapter;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.City;

import java.util.Collection;

public class AreaAdapter extends KJAdapter<City> {

    /**
     * Only stores the id, so rows show it the next time they are bound; until this is called,
     * selectId is 0.
     */
    public void setSelectId(int selectId) {
        this.selectId = selectId;
    }

    private int selectId;

    public AreaAdapter(AbsListView view, Collection<City> mDatas, int itemLayoutId) {
        super(view, mDatas, itemLayoutId);
    }

    @Override
    public void convert(AdapterHolder helper, City item, boolean isScrolling) {
        helper.setText(R.id.text,item.getRegionName());
        ImageView check  = (ImageView) helper.getView(R.id.check);
        check.setVisibility(item.getRegionId()==selectId?View.VISIBLE:View.GONE);
    }
}
