package com.org.meiqireferrer.bean;

import java.io.Serializable;

/**
 * One line of the shopping cart. isEdit is a screen flag only (left out of the order JSON).
 */
public class CartBean implements Serializable {
    private int cartId;
    private Goods goods;
    private int goodsAmount;
    private boolean selected;
    private boolean isEdit;

    public int getCartId() {
        return cartId;
    }

    public Goods getGoods() {
        return goods;
    }

    public int getGoodsAmount() {
        return goodsAmount;
    }

    public void setGoodsAmount(int goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }
}
