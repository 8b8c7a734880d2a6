/*
 * Mutable data holder for a delivery-way record: five String fields plus a list of nested Shipping
 * entries, each exposed only through a getter and setter. Shipping is a non-static inner class, so
 * every Shipping instance is bound to an enclosing DeliveryWay object. Nothing is validated or
 * copied: setters store the given reference, including null, and getShippings hands back that same
 * list, so changes made through it show up in this object.
 */
package com.org.meiqireferrer.model;

import java.util.List;

/**
 * 配送方式
 */

public class DeliveryWay {

    private String goods_shipping_len;
    private String goods_shipping_2;
    private String goods_shipping_3;
    private String original_img;
    private String rec_id;
    /**
     * Starts null until setShippings runs, so code iterating it has to handle null.
     */
    private List<Shipping> shippings;

    public String getGoods_shipping_len() {
        return goods_shipping_len;
    }

    public void setGoods_shipping_len(String goods_shipping_len) {
        this.goods_shipping_len = goods_shipping_len;
    }

    public String getGoods_shipping_2() {
        return goods_shipping_2;
    }

    public void setGoods_shipping_2(String goods_shipping_2) {
        this.goods_shipping_2 = goods_shipping_2;
    }

    public String getGoods_shipping_3() {
        return goods_shipping_3;
    }

    public void setGoods_shipping_3(String goods_shipping_3) {
        this.goods_shipping_3 = goods_shipping_3;
    }

    public String getOriginal_img() {
        return original_img;
    }

    public void setOriginal_img(String original_img) {
        this.original_img = original_img;
    }

    public String getRec_id() {
        return rec_id;
    }

    public void setRec_id(String rec_id) {
        this.rec_id = rec_id;
    }

    public List<Shipping> getShippings() {
        return shippings;
    }

    public void setShippings(List<Shipping> shippings) {
        this.shippings = shippings;
    }

    /**
     * Non-static inner class: creating one with new needs an existing DeliveryWay, as in
     * deliveryWay.new Shipping().
     */
    public class Shipping {

        private String shipping_id;
        private String detail_id;

        public String getShipping_id() {
            return shipping_id;
        }

        public void setShipping_id(String shipping_id) {
            this.shipping_id = shipping_id;
        }

        public String getDetail_id() {
            return detail_id;
        }

        public void setDetail_id(String detail_id) {
            this.detail_id = detail_id;
        }

        @Override
        public String toString() {
            // Quotes both ids, so a Shipping with shipping_id 7 and no detail_id prints
            // Shipping{shipping_id='7', detail_id='null'}.
            return "Shipping{" +
                    "shipping_id='" + shipping_id + '\'' +
                    ", detail_id='" + detail_id + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Prints the five String fields in declaration order; the shippings list is not part of
        // the output, so two objects differing only in shippings print the same text.
        return "DeliveryWay{" +
                "goods_shipping_len='" + goods_shipping_len + '\'' +
                ", goods_shipping_2='" + goods_shipping_2 + '\'' +
                ", goods_shipping_3='" + goods_shipping_3 + '\'' +
                ", original_img='" + original_img + '\'' +
                ", rec_id='" + rec_id + '\'' +
                '}';
    }
}
