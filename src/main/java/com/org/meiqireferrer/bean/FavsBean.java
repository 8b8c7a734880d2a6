/*
 * Wraps one FavBean in the goods field, which stays null until setGoods runs.
 */
package com.org.meiqireferrer.bean;

public class FavsBean {
    FavBean goods;

    public FavBean getGoods() {
        return goods;
    }

    public void setGoods(FavBean goods) {
        this.goods = goods;
    }
}
