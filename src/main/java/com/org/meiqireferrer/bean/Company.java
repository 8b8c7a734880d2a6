package com.org.meiqireferrer.bean;

import java.io.Serializable;

/**
 * A company or store a user can belong to; selected is a list flag only.
 */
public class Company implements Serializable {
    private int companyId;
    private String companyName;
    private City city;
    private boolean selected;

    public int getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public City getCity() {
        return city;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }
}
