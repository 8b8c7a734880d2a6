package com.org.meiqireferrer.bean;

/**
 * A top-level goods category of the old mall.
 */
public class Category {
    private String catId;
    private String catName;

    public String getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }
}
