/*
 * Holds one suit offer as parsed from a response. Prices and counts stay as strings, goods keeps
 * the raw JSON text of the suit's goods, and items is the parsed FavorableSuitItem list that a
 * caller sets. Only goods and items have setters, so the other private fields can only be filled
 * by reflection, as a JSON parser does.
 */
package com.org.meiqireferrer.model;

import java.util.List;

/**
 * A goods suit offer; goods is JSON text of its items.
 */
public class FavorableSuit {
    private String goods;
    private String goods_number;
    private String save_price;
    private String shop_price;
    private String suit_price;
    /**
     * Null until setItems is called; goods and items are two forms of the same goods, and only the
     * caller keeps them in step.
     */
    private List<FavorableSuitItem> items;

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public String getGoods_number() {
        return goods_number;
    }

    public String getSave_price() {
        return save_price;
    }

    public String getShop_price() {
        return shop_price;
    }

    public String getSuit_price() {
        return suit_price;
    }

    public List<FavorableSuitItem> getItems() {
        return items;
    }

    public void setItems(List<FavorableSuitItem> items) {
        this.items = items;
    }

    /**
     * A goods of a suit offer.
     */
    public static class FavorableSuitItem {
        /**
         * All values are strings, so goods_num and goods_price must be parsed before any
         * arithmetic, and a malformed value fails at that point rather than here.
         */
        private String goods_id;
        private String goods_name;
        private String goods_attr;
        private String goods_num;
        private String goods_pic;
        private String goods_price;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_attr() {
            return goods_attr;
        }

        public String getGoods_num() {
            return goods_num;
        }

        public String getGoods_pic() {
            return goods_pic;
        }

        public String getGoods_price() {
            return goods_price;
        }
    }
}
