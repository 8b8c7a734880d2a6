/*
 * Renders one option of a filter group. It shows the option's value and shows the check icon only
 * while that option is selected.
 */
package com.org.meiqireferrer.adapter;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.model.GoodsFilterItem;

import java.util.Collection;

public class RightChildMenuAdapter extends KJAdapter<GoodsFilterItem> {
    public RightChildMenuAdapter(AbsListView view, Collection<GoodsFilterItem> mDatas, int itemLayoutId) {
        super(view, mDatas, itemLayoutId);
    }

    @Override
    public void convert(AdapterHolder helper, GoodsFilterItem item, boolean isScrolling) {
        helper.setText(R.id.text,item.getAttr_value());

        ImageView check = (ImageView) helper.getView(R.id.check);
        // GONE, not INVISIBLE, so an unselected row leaves no space for the icon.
        check.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
    }
}
