/*
 * Lists the cart items passed in the "goods" intent extra and shows their combined quantity in the
 * title bar's right-hand text.
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.adapter.OrderGoodsAdapter;
import com.org.meiqireferrer.bean.CartBean;
import com.org.meiqireferrer.ui.TitleBarActivity;

import java.util.ArrayList;

public class OrderGoodsListActivity extends TitleBarActivity {
    OrderGoodsAdapter adapter;

    ListView listGoods;


    @Override
    public void findViews() {

        listGoods = (ListView) findViewById(R.id.listGoods);
    }

    @Override
    public void setListeners() {

    }

    @Override
    public void createViews() {
        setContentView(R.layout.activity_ordergoodslist);
    }

    @Override
    public void initDatas() {
        Intent intent = getIntent();
        // The extra must be an ArrayList of CartBean.
        ArrayList<CartBean> goodses = (ArrayList<CartBean>) intent.getSerializableExtra("goods");
        setTitle("商品清单");
        // Sums the quantities. Items with amounts 1 and 3 give a count of 4.
        int count=0;
        for (CartBean bean:goodses) {
            count+=bean.getGoodsAmount();
        }
        // The listener is empty, so the right-hand text is display-only.
        setActionRightText("共"+count+"件", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        adapter = new OrderGoodsAdapter(this);
        listGoods.setAdapter(adapter);
        adapter.appendToListAndClear(goodses);

    }
}
