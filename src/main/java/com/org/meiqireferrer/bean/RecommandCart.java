/*
 * Read-only goods recommended beside the cart; unlike FavBean, its goodsId is an int, not a
 * String.
 */
package com.org.meiqireferrer.bean;

/**
 * A goods recommended beside the cart.
 */
public class RecommandCart {
    private int goodsId;
    private String name;
    private String cover;
    private double price;

    public int getGoodsId() {
        return goodsId;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public double getPrice() {
        return price;
    }
}
