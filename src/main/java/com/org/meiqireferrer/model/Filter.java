package com.org.meiqireferrer.model;

import java.util.List;

/**
 * A filter of the suit list: name, type ("1" style, "2" house, "3" space) and tag_info, JSON text
 * of its items.
 */
public class Filter {
    private String name;
    private String type;
    private String tag_info;
    private List<FilterItem> items;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getTag_info() {
        return tag_info;
    }

    public List<FilterItem> getItems() {
        return items;
    }

    public void setItems(List<FilterItem> items) {
        this.items = items;
    }

    /**
     * A tag of a filter.
     */
    public class FilterItem {
        private String tag_name;
        private String tag;

        public String getTag_name() {
            return tag_name;
        }

        public void setTag_name(String tag_name) {
            this.tag_name = tag_name;
        }

        public String getTag() {
            return tag;
        }
    }
}
