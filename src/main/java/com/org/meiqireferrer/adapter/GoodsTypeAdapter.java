package com.org.meiqireferrer.adapter;

import android.content.Context;

import com.org.meiqireferrer.bean.CategoryHome;

import java.util.List;

/**
 * Header grid of the home categories, one name cell each, over the caller's list.
 */
public class GoodsTypeAdapter extends NameCellAdapter<CategoryHome> {

    public GoodsTypeAdapter(Context context, List<CategoryHome> list) {
        super(list, 10);
    }

    @Override
    String nameOf(CategoryHome item) {
        return item.getCatName();
    }
}
