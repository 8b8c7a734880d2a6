/*
 * Outer wrapper holding a list of SubCategorys, each of which holds its own SubCategory list.
 */
package com.org.meiqireferrer.bean;

import java.util.List;

public class SubCategories {

    private List<SubCategorys> subCategates;

    public List<SubCategorys> getSubCategates() {
        return subCategates;
    }

    public void setSubCategates(List<SubCategorys> subCategates) {
        this.subCategates = subCategates;
    }
}
