package com.org.meiqireferrer.viewModel.bean;

/**
 * Values of a cart row added by a rule request.
 */
public class SetItem {
    private String goods_id;
    private String goods_number;
    private String user_id;

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setGoods_number(String goods_number) {
        this.goods_number = goods_number;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
