/*
 * Mutable holder for a similar-goods record: four String header fields and a list of
 * SimiliarGoodsDetail entries. Each detail keeps price, sold count and goods id as Strings, not
 * numbers, so arithmetic or sorting on them needs parsing first, and comparing them as strings
 * orders 10 before 9. SimiliarGoodsDetail is a non-static inner class tied to an enclosing
 * SimiliarGoods object.
 */
package com.org.meiqireferrer.model;

import java.util.List;

/**
 * 相似商品
 */

public class SimiliarGoods {

    private String id;
    private String object_id;
    private String goods_channel;
    private String type;
    /**
     * Null until setItems runs; getItems returns this same list, so edits through it change this
     * object.
     */
    private List<SimiliarGoodsDetail> items;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public String getGoods_channel() {
        return goods_channel;
    }

    public void setGoods_channel(String goods_channel) {
        this.goods_channel = goods_channel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<SimiliarGoodsDetail> getItems() {
        return items;
    }

    public void setItems(List<SimiliarGoodsDetail> items) {
        this.items = items;
    }

    /**
     * Inner, not static, so an instance is created as similiarGoods.new SimiliarGoodsDetail() and
     * keeps a reference to that outer object.
     */
    public class SimiliarGoodsDetail{
        private String name;
        /**
         * Kept as text; Double.parseDouble on an empty or malformed value throws
         * NumberFormatException.
         */
        private String effect_price;
        private String total_sold_count;
        private String goods_thumb;
        private String goods_id;


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEffect_price() {
            return effect_price;
        }

        public void setEffect_price(String effect_price) {
            this.effect_price = effect_price;
        }

        public String getTotal_sold_count() {
            return total_sold_count;
        }

        public void setTotal_sold_count(String total_sold_count) {
            this.total_sold_count = total_sold_count;
        }

        public String getGoods_thumb() {
            return goods_thumb;
        }

        public void setGoods_thumb(String goods_thumb) {
            this.goods_thumb = goods_thumb;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        @Override
        public String toString() {
            // Quotes all five fields, so numeric-looking values such as a price also appear in
            // quotes.
            return "SimiliarGoodsDetail{" +
                    "name='" + name + '\'' +
                    ", effect_price='" + effect_price + '\'' +
                    ", total_sold_count='" + total_sold_count + '\'' +
                    ", goods_thumb='" + goods_thumb + '\'' +
                    ", goods_id='" + goods_id + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Prints header fields in declaration order, then items through each detail's toString; a
        // null list prints as items=null.
        return "SimiliarGoods{" +
                "id='" + id + '\'' +
                ", object_id='" + object_id + '\'' +
                ", goods_channel='" + goods_channel + '\'' +
                ", type='" + type + '\'' +
                ", items=" + items +
                '}';
    }
}
