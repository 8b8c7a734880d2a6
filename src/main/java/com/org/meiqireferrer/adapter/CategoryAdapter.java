package com.org.meiqireferrer.adapter;

import android.content.Context;

import com.org.meiqireferrer.bean.SubCategory;

import java.util.List;

/**
 * Grid of sub categories, one name cell each, over the caller's list (kept by reference).
 */
public class CategoryAdapter extends NameCellAdapter<SubCategory> {

    public CategoryAdapter(Context context, List<SubCategory> list) {
        super(list, 12);
    }

    @Override
    String nameOf(SubCategory item) {
        return item.getCatName();
    }
}
