/*
 * Holds a goods category group with the raw JSON text of its sub categories in cat_info and a
 * parsed list in items that the caller sets. The group and each sub category both carry a selected
 * flag that a picker can use for its state. CatItem is an inner class, so it can only be created
 * through a GoodCat instance.
 */
package com.org.meiqireferrer.model;

import java.util.List;

/**
 * A goods category group; cat_info is JSON text of its sub categories.
 */
public class GoodCat {
    private String cat_name;
    private String parent_id;
    private String cat_info;
    private List<CatItem> items;
    /**
     * Selection state of the group alone; it is separate from the sub categories' flags, and
     * nothing here keeps the two in step.
     */
    private boolean selected;

    public String getCat_name() {
        return cat_name;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getCat_info() {
        return cat_info;
    }

    public List<CatItem> getItems() {
        return items;
    }

    public void setItems(List<CatItem> items) {
        this.items = items;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * A sub category.
     */
    public class CatItem {
        private String child_id;
        private String child_name;
        private boolean selected;

        public String getChild_id() {
            return child_id;
        }

        public void setChild_id(String child_id) {
            this.child_id = child_id;
        }

        public String getChild_name() {
            return child_name;
        }

        public void setChild_name(String child_name) {
            this.child_name = child_name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
