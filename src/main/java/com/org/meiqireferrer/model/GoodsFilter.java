/*
 * Wraps the top-level list of filter titles; the items field has package access, so same-package
 * code can reach it without the accessors.
 */
package com.org.meiqireferrer.model;

import java.util.List;

/**
 * 商品筛选
 */

public class GoodsFilter {

    List<GoodsFilterTitle> items;

    public List<GoodsFilterTitle> getItems() {
        return items;
    }

    public void setItems(List<GoodsFilterTitle> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "GoodsFilter{" +
                "items=" + items +
                '}';
    }
}
