package com.org.meiqireferrer.utils;

import com.org.meiqireferrer.bean.CartBean;
import com.org.meiqireferrer.model.GoodsFilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins list values into the comma lists that request parameters carry.
 */
public class SubListUtil {

    /** The filter conditions (input_attr) of the items, e.g. "cat_id-12,attr-3". */
    public static String listToString(List<GoodsFilterItem> items) {
        List<String> values = new ArrayList<String>();
        for (GoodsFilterItem item : items) {
            values.add(item.getInput_attr());
        }
        return listStrToString(values);
    }

    /** The cart ids of the carts, e.g. "5,8". */
    public static String cartListToString(ArrayList<CartBean> carts) {
        List<String> values = new ArrayList<String>();
        for (CartBean cart : carts) {
            values.add(String.valueOf(cart.getCartId()));
        }
        return listStrToString(values);
    }

    /** The values joined with commas; null and blank values are left out. */
    public static String listStrToString(List<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (value != null && value.trim().length() > 0) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(value);
            }
        }
        return sb.toString();
    }
}
