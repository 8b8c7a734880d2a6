/*
 * Holds one cart line's name, selection flag, cover image, price and amount, all set once through
 * the constructor; price and amount are kept as text.
 */
package com.org.meiqireferrer.bean;

/**
 * A cart line as read by JsonParser.getCartList.
 */
public class Cart {
    private String name;
    private boolean selected;
    private String cover;
    private String price;
    private String goodsAmount;

    public Cart(String name, boolean selected, String cover, String price, String goodsAmount) {
        this.name = name;
        this.selected = selected;
        this.cover = cover;
        this.price = price;
        this.goodsAmount = goodsAmount;
    }
}
