/*
 * Mutable bean for one search suggestion result; all four fields are Strings, including g_num,
 * goods_num and is_transfer_row, so code needing a number or flag from them has to parse it.
 */
package com.org.meiqireferrer.model;

/**
 * 搜索联想匹配结果
 */

public class SearchMatchingResult {

    private String g_num;
    private String goods_num;
    private String  is_transfer_row;
    private String keyword;

    public String getG_num() {
        return g_num;
    }

    public void setG_num(String g_num) {
        this.g_num = g_num;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public String getIs_transfer_row() {
        return is_transfer_row;
    }

    public void setIs_transfer_row(String is_transfer_row) {
        this.is_transfer_row = is_transfer_row;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public String toString() {
        // Prints the four fields quoted in declaration order; for example keyword sofa with the
        // rest unset gives SearchMatchingResult{g_num='null', goods_num='null',
        // is_transfer_row='null', keyword='sofa'}.
        return "SearchMatchingResult{" +
                "g_num='" + g_num + '\'' +
                ", goods_num='" + goods_num + '\'' +
                ", is_transfer_row='" + is_transfer_row + '\'' +
                ", keyword='" + keyword + '\'' +
                '}';
    }
}
