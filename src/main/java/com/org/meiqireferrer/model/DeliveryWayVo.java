/*
 * Holds one grouping of cart lines by a shared delivery way. textItems are the delivery options
 * offered to the group, and imageItems are the cart lines in it, each with its own shipping
 * options typed by DeliveryWay's nested Shipping class. Every field is plain get/set state with no
 * checks, so each list stays null until it is set. The three nested classes are inner, not static,
 * so an instance can only be created through an enclosing DeliveryWayVo, as in vo.new TextItem().
 */
package com.org.meiqireferrer.model;

import java.util.List;

/**
 * Cart lines grouped by the delivery ways they share, with the options to choose from (built by
 * CartVM from DeliveryWay).
 */
public class DeliveryWayVo {
    private List<TextItem> textItems;
    private List<ImageItem> imageItems;

    public List<TextItem> getTextItems() {
        return textItems;
    }

    public void setTextItems(List<TextItem> textItems) {
        this.textItems = textItems;
    }

    public List<ImageItem> getImageItems() {
        return imageItems;
    }

    public void setImageItems(List<ImageItem> imageItems) {
        this.imageItems = imageItems;
    }

    /**
     * A delivery option of one group; id is the group index.
     */
    public class TextItem {
        private int id;
        private String shipping_id;
        private String text;
        /**
         * Only a flag; nothing in this class clears the group's other options when one of them is
         * selected.
         */
        private boolean selected;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getShipping_id() {
            return shipping_id;
        }

        public void setShipping_id(String shipping_id) {
            this.shipping_id = shipping_id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * A cart line of one group with its shipping options.
     */
    public class ImageItem {
        private String rec_id;
        private String original_img;
        /**
         * Shipping options of this one cart line, typed by DeliveryWay's nested Shipping class, so
         * their fields follow that model and not this one.
         */
        private List<DeliveryWay.Shipping> shippings;

        public String getRec_id() {
            return rec_id;
        }

        public void setRec_id(String rec_id) {
            this.rec_id = rec_id;
        }

        public String getOriginal_img() {
            return original_img;
        }

        public void setOriginal_img(String original_img) {
            this.original_img = original_img;
        }

        public List<DeliveryWay.Shipping> getShippings() {
            return shippings;
        }

        public void setShippings(List<DeliveryWay.Shipping> shippings) {
            this.shippings = shippings;
        }
    }

    /**
     * A chosen delivery option handed back to the order screen.
     */
    public class CallBackTextItem {
        /**
         * text and shipping_id mirror the fields of the same names in TextItem; detail_id is
         * carried beside them and has no counterpart in TextItem.
         */
        private String text;
        private String shipping_id;
        private String detail_id;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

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
    }
}
