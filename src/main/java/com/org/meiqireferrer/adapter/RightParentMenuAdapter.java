/*
 * Renders filter group titles. Each row shows the attribute name and, in textSelect, a summary of
 * its options: black text with the first option's value, or red text with the value of a later
 * option that is selected.
 */
package com.org.meiqireferrer.adapter;

import android.graphics.Color;
import android.widget.AbsListView;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.model.GoodsFilterItem;
import com.org.meiqireferrer.model.GoodsFilterTitle;

import java.util.Collection;

public class RightParentMenuAdapter extends KJAdapter<GoodsFilterTitle> {
    public RightParentMenuAdapter(AbsListView view, Collection<GoodsFilterTitle> mDatas, int itemLayoutId) {
        super(view, mDatas, itemLayoutId);
    }

    /**
     * Colors are parsed once per adapter instance, not once per row.
     */
    int colorBlack = Color.parseColor("#484848");
    int colorRed = Color.parseColor("#f15353");

    @Override
    public void convert(AdapterHolder helper, GoodsFilterTitle item, boolean isScrolling) {
        helper.setText(R.id.text,item.getAttr_name());

        // A title with a null or empty item list shows only its name, and textSelect is
        // cleared.
        if (item.getItems() == null || item.getItems().size() == 0) {
            TextView emptySelect = (TextView) helper.getView(R.id.textSelect);
            emptySelect.setTextColor(colorBlack);
            emptySelect.setText("");
            return;
        }

        // The black color is reset first because rows are recycled, and a row last drawn in red
        // would otherwise stay red.
        TextView selectText = (TextView) helper.getView(R.id.textSelect);
        selectText.setTextColor(colorBlack);
        selectText.setText(item.getItems().get(0).getAttr_value());


        // The scan starts at index 1 and stops at the first selected option. For options [All,
        // Red, Blue] with Blue selected, the row shows "Blue" in red; with none selected it shows
        // "All" in black.
        for (int i=1;i<item.getItems().size(); i++) {
            GoodsFilterItem filterItem = item.getItems().get(i);
            if(filterItem.isSelected()){
                selectText.setText(filterItem.getAttr_value());
                selectText.setTextColor(colorRed);
                return;
            }
        }
    }
}
