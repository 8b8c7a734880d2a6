/*
 * Filter group read from data: its numeric type, display name and the FilterItem values; the
 * getter returns the stored list itself, not a copy.
 */
package com.org.meiqireferrer.bean;

import java.util.ArrayList;

/**
 * A goods filter group and its values.
 */
public class FilterType {
    private int filterType;
    private String filterTypeName;
    private ArrayList<FilterItem> filterItems;

    public int getFilterType() {
        return filterType;
    }

    public String getFilterTypeName() {
        return filterTypeName;
    }

    public ArrayList<FilterItem> getFilterItems() {
        return filterItems;
    }
}
