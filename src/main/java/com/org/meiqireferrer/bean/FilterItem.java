/*
 * Serializable value of a goods filter: a display name and a selection flag, both readable and
 * writable, plus a filter type and min and max bounds that have setters only, so this class never
 * hands them back.
 */
package com.org.meiqireferrer.bean;

import java.io.Serializable;

/**
 * A value of a goods filter; filterType 3 with minValue and maxValue is a price range.
 */
public class FilterItem implements Serializable {
    private String objectName;
    /**
     * Selection flag of this value; it starts false.
     */
    private boolean select;
    private int filterType;
    private double minValue;
    private double maxValue;

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }
}
