/*
 * Holds a goods row of the home list. getType returns TYPE_RECOMMAND_GOODS, which sets it apart
 * from the suit rows of the same BaseHomeRecommand list. The fields are strings with getters only,
 * so they are filled by reflection when parsed.
 */
package com.org.meiqireferrer.model;

/**
 * A goods row of the home list; desc1 carries the goods id.
 */
public class RecommandGoods extends BaseHomeRecommand {
    private String goods_name;
    private String useing_price;
    private String total_sold_count;
    /**
     * A single string, not a list.
     */
    private String images;
    private String desc1;

    @Override
    public int getType() {
        return TYPE_RECOMMAND_GOODS;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getUseing_price() {
        return useing_price;
    }

    public String getTotal_sold_count() {
        return total_sold_count;
    }

    public String getImages() {
        return images;
    }

    public String getDesc1() {
        return desc1;
    }
}
