/*
 * Mutable holder for a similar-case record: four String header fields and a list of
 * SimilarSuitDetail entries, each detail carrying a rendering id, title, address and image as
 * Strings. SimilarSuitDetail is a non-static inner class, so each detail instance belongs to an
 * enclosing SimilarSuit object. Setters keep the passed references, so the items list returned by
 * getItems is the same list held here.
 */
package com.org.meiqireferrer.model;

import java.util.List;

/**
 * 相似案例
 */

public class SimilarSuit {
    private String id;
    private String object_id;
    private String discover_channel;
    private String type;
    /**
     * Null until setItems runs; code iterating it has to cope with null.
     */
    private List<SimilarSuitDetail> items;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDiscover_channel() {
        return discover_channel;
    }

    public void setDiscover_channel(String discover_channel) {
        this.discover_channel = discover_channel;
    }

    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<SimilarSuitDetail> getItems() {
        return items;
    }

    public void setItems(List<SimilarSuitDetail> items) {
        this.items = items;
    }

    /**
     * Inner, not static: build one from code as similarSuit.new SimilarSuitDetail().
     */
    public class SimilarSuitDetail {
        private String rendering_id;
        private String title_name;
        private String address_info;
        private String space_img;

        public String getRendering_id() {
            return rendering_id;
        }

        public void setRendering_id(String rendering_id) {
            this.rendering_id = rendering_id;
        }

        public String getTitle_name() {
            return title_name;
        }

        public void setTitle_name(String title_name) {
            this.title_name = title_name;
        }

        public String getAddress_info() {
            return address_info;
        }

        public void setAddress_info(String address_info) {
            this.address_info = address_info;
        }

        public String getSpace_img() {
            return space_img;
        }

        public void setSpace_img(String space_img) {
            this.space_img = space_img;
        }

        @Override
        public String toString() {
            // Quotes all four detail fields; unset ones print as 'null'.
            return "SimilarSuitDetail{" +
                    "rendering_id='" + rendering_id + '\'' +
                    ", title_name='" + title_name + '\'' +
                    ", address_info='" + address_info + '\'' +
                    ", space_img='" + space_img + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Unlike the field order, discover_channel is printed before object_id; items prints
        // through each detail's own toString, and a null list prints as items=null.
        return "SimilarSuit{" +
                "id='" + id + '\'' +
                ", discover_channel='" + discover_channel + '\'' +
                ", object_id='" + object_id + '\'' +
                ", type='" + type + '\'' +
                ", items=" + items +
                '}';
    }
}
