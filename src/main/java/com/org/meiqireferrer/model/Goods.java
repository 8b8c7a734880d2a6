/*
 * Mutable bean for one goods listing, filled and read through getters and setters with no checks.
 * Prices and discount are primitive doubles that default to 0.0 when unset, while the id and count
 * fields are boxed Integers that stay null until set, so code unboxing them into int has to handle
 * null to avoid a NullPointerException. toString prints every field for logging.
 */
package com.org.meiqireferrer.model;

/**
 * 商品
 */
public class Goods {
    private String goods_name;
    /**
     * Primitive double: an unset price reads as 0.0, which cannot be told apart from a real zero
     * price.
     */
    private double promote_price;
    private double effect_price;
    private String goods_img;
    /**
     * Boxed Integer: null means never set; for example int id = goods.getCat_id() throws
     * NullPointerException while it is null.
     */
    private Integer cat_id;
    private Integer shop_id;
    private String shop_name;
    /**
     * Stored exactly as given; no range or unit is enforced here.
     */
    private double discount;
    private Integer goods_id;
    private Integer total_sold_count;
    private double market_price;

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public double getPromote_price() {
        return promote_price;
    }

    public void setPromote_price(double promote_price) {
        this.promote_price = promote_price;
    }

    public double getEffect_price() {
        return effect_price;
    }

    public void setEffect_price(double effect_price) {
        this.effect_price = effect_price;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public Integer getCat_id() {
        return cat_id;
    }

    public void setCat_id(Integer cat_id) {
        this.cat_id = cat_id;
    }

    public Integer getShop_id() {
        return shop_id;
    }

    public void setShop_id(Integer shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public Integer getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(Integer goods_id) {
        this.goods_id = goods_id;
    }

    public Integer getTotal_sold_count() {
        return total_sold_count;
    }

    public void setTotal_sold_count(Integer total_sold_count) {
        this.total_sold_count = total_sold_count;
    }

    public double getMarket_price() {
        return market_price;
    }

    public void setMarket_price(double market_price) {
        this.market_price = market_price;
    }

    @Override
    public String toString() {
        // Doubles print through string concatenation, so an unset price shows as 0.0 and a null
        // Integer shows as null; only the String fields are quoted.
        return "Goods{" +
                "goods_name='" + goods_name + '\'' +
                ", promote_price=" + promote_price +
                ", effect_price=" + effect_price +
                ", goods_img='" + goods_img + '\'' +
                ", cat_id=" + cat_id +
                ", shop_id=" + shop_id +
                ", shop_name='" + shop_name + '\'' +
                ", discount=" + discount +
                ", goods_id=" + goods_id +
                ", total_sold_count=" + total_sold_count +
                ", market_price=" + market_price +
                '}';
    }
}
