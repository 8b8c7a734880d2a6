/*
 * Holds one list of SubCategory entries, forming the inner level of SubCategories' nesting.
 */
package com.org.meiqireferrer.bean;

import java.util.List;

public class SubCategorys {

    private List<SubCategory> subCategates;

    public List<SubCategory> getSubCategates() {
        return subCategates;
    }

    public void setSubCategates(List<SubCategory> subCategates) {
        this.subCategates = subCategates;
    }
}
