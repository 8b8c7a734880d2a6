package com.org.meiqireferrer.bean;

/**
 * A category entry of the old mall home; functionType 0 opens the category.
 */
public class CategoryHome {
    private String catId;
    private String catName;
    private int functionType;

    public String getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    public int getFunctionType() {
        return functionType;
    }
}
