/*
 * Read-only holder for a favourite goods entry: its id as text, name, price and cover, exposed
 * through getters with no setters.
 */
package com.org.meiqireferrer.bean;

/**
 * A favourite goods summary.
 */
public class FavBean {
    private String goodsId;
    private String name;
    private double price;
    private String cover;

    public String getGoodsId() {
        return goodsId;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public String getCover() {
        return cover;
    }
}
