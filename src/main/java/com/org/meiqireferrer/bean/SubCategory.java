package com.org.meiqireferrer.bean;

/**
 * A sub category of the old mall.
 */
public class SubCategory {
    private String catId;
    private String catName;

    public String getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }
}
