/*
 * Write-only delivery choice: type, price, shipping name, the cart lines it covers and a detail id
 * are set through setters and have no getters.
 */
package com.org.meiqireferrer.bean;

import java.util.ArrayList;

/**
 * A delivery choice sent with a new order.
 */
public class TransportMethods {
    private int type;
    private double price;
    private String shippingName;
    /**
     * Stored by reference, so later changes to the list passed in show here.
     */
    private ArrayList<CartBean> carts;
    private String detailId;

    public void setType(int type) {
        this.type = type;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setShippingName(String shippingName) {
        this.shippingName = shippingName;
    }

    public void setCarts(ArrayList<CartBean> carts) {
        this.carts = carts;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }
}
