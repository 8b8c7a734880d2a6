package com.org.meiqireferrer.bean;

import java.util.List;

/**
 * The cart: its lines and the goods recommended with it.
 */
public class CartsBean {
    private List<CartBean> carts;
    private List<RecommandCart> recommands;

    public List<CartBean> getCarts() {
        return carts;
    }

    public List<RecommandCart> getRecommands() {
        return recommands;
    }
}
