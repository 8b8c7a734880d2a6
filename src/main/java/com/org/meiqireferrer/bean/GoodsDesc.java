package com.org.meiqireferrer.bean;

import java.io.Serializable;

/**
 * The three web pages of a goods detail: description, specification, packaging and after-sale.
 */
public class GoodsDesc implements Serializable {
    private String goodsDesc;
    private String specification;
    private String packagingAndAfterSale;

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getSpecification() {
        return specification;
    }

    public String getPackagingAndAfterSale() {
        return packagingAndAfterSale;
    }
}
