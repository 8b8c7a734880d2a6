/*
 * Lists the stores that belong to one goods item, passed in as a Goods.ShopInfo under the
 * "address" extra. A header with the name and store total is added only when that item has at
 * least one store, and those stores fill the list. Tapping a row's SMS action opens SendSMSDialog
 * for that store.
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.adapter.ShopListAdapter;
import com.org.meiqireferrer.bean.Goods;
import com.org.meiqireferrer.bean.StoreAddress;
import com.org.meiqireferrer.dialog.SendSMSDialog;
import com.org.meiqireferrer.ui.TitleBarActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_shoplist)
public class ShopListActivity extends TitleBarActivity {

    @ViewInject(R.id.shopList)
    ListView shopList;

    ShopListAdapter adapter;

    List<StoreAddress> listData = new ArrayList<>();

    @Override
    public void initDatas() {
        setTitle("体验店");
        Intent intent = getIntent();
        Goods.ShopInfo address = (Goods.ShopInfo) intent.getSerializableExtra("address");
        if (address != null) {
            List<StoreAddress> data = address.getStoreList();
            // With no extra, or a null or empty store list, the screen shows an empty list and no
            // header.
            if (data != null && data.size() != 0) {
                View header = View.inflate(this, R.layout.layout_shoplist_header, null);
                TextView bankName = (TextView) header.findViewById(R.id.bandName);
                bankName.setText(address.getName());
                TextView shopCount = (TextView) header.findViewById(R.id.shopCount);
                // Html.fromHtml colours only the store total inside the sentence.
                shopCount.setText(Html.fromHtml("重庆<font color='#DD6B55'>"+address.getStoreTotal()+"</font>家体验店"));
                listData.addAll(data);
                // The header is added before setAdapter below, the order ListView required on
                // older Android versions.
                shopList.addHeaderView(header);
            }

        }
        // listData is the same list that was filled above, so the adapter shows the stores already
        // copied in.
        adapter = new ShopListAdapter(this, shopList, listData, R.layout.list_item_shop);
        shopList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setSendSmsListener(new ShopListAdapter.SendSmsListener() {
            @Override
            public void onSendSms(StoreAddress address) {
                SendSMSDialog dialog = new SendSMSDialog(ShopListActivity.this, address, R.style.Dialog);
                dialog.show();
            }
        });
    }
}
