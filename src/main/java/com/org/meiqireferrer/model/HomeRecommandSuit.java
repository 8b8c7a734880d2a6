/*
 * Holds a suit row of the home list. getType returns TYPE_RECOMMAND_SUIT, which lets code handling
 * BaseHomeRecommand rows tell it apart from the goods rows. Every field is a read-only string.
 */
package com.org.meiqireferrer.model;

/**
 * A suit row of the home list; desc1 carries the suit id.
 */
public class HomeRecommandSuit extends BaseHomeRecommand {
    private String title;
    /**
     * goods_num and save_price are text, not numbers, so a caller parses them before doing any
     * arithmetic.
     */
    private String goods_num;
    private String address;
    private String save_price;
    private String space_img;
    private String desc1;

    @Override
    public int getType() {
        return TYPE_RECOMMAND_SUIT;
    }

    public String getTitle() {
        return title;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public String getAddress() {
        return address;
    }

    public String getSave_price() {
        return save_price;
    }

    public String getSpace_img() {
        return space_img;
    }

    public String getDesc1() {
        return desc1;
    }
}
