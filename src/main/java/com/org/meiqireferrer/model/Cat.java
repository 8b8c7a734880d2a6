package com.org.meiqireferrer.model;

import java.util.List;

/**
 * A category search row; catInfo is JSON text of its items.
 */
public class Cat {
    private String catInfo;
    private List<CatItem> items;

    public String getCatInfo() {
        return catInfo;
    }

    public List<CatItem> getItems() {
        return items;
    }

    public void setItems(List<CatItem> items) {
        this.items = items;
    }

    /**
     * A category found for a keyword.
     */
    public static class CatItem {
        private String cat_id;
        private String cat_name;

        public String getCat_id() {
            return cat_id;
        }

        public String getCat_name() {
            return cat_name;
        }
    }
}
