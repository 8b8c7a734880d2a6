/*
 * Lists the user's shipping addresses and works in two modes, chosen by the "choosecustom" intent
 * extra. When that extra is "true", tapping an address returns it to the caller as a result and
 * closes the screen. Otherwise tapping opens the editor for that address, and a right-hand add
 * action is shown. The list is fetched again from the "consignee" endpoint on every resume, so
 * changes made in the editor appear on return.
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.adapter.AddressAdpater;
import com.org.meiqireferrer.bean.Address;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.zenvetia.framework.http.Params;
import com.zenvetia.widget.SimpleHUD;

import java.util.List;

public class AddressActivity extends TitleBarActivity {

    TextView btnAddAddress;
    ListView addressList;
    AddressAdpater adapter;
    View mEmptyView;
    /**
     * Holds the raw extra; only the exact string "true" selects picker mode, and null or any other
     * value means manage mode.
     */
    String isSelect;// 是否为选择地址模式
    private  final  String url = "consignee";
    @Override
    public void findViews() {
        addressList = (ListView) findViewById(R.id.addressList);
        mEmptyView = findViewById(R.id.empty_layout);
        btnAddAddress = (TextView) findViewById(R.id.btnAddAddress);
    }

    @Override
    public void createViews() {
        setContentView(R.layout.activity_address);
    }

    @Override
    public void initDatas() {
        isSelect = getIntent().getStringExtra("choosecustom");
        adapter = new AddressAdpater(this);
        addressList.setAdapter(adapter);
        // The empty layout stands in for the list whenever the adapter has no rows.
        addressList.setEmptyView(mEmptyView);
        btnAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityByClass(EditAddressActivity.class);
            }
        });
        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos,
                                    long l) {
                // In picker mode the chosen Address goes back under the same "choosecustom" key
                // with RESULT_OK.
                if("true".equals(isSelect)){
                    Intent data = new Intent();
                    data.putExtra("choosecustom", adapter.getItem(pos));
                    setResult(RESULT_OK, data);
                    finish();
                }
                else{
                    Intent intent = new Intent(AddressActivity.this,EditAddressActivity.class);
                    intent.putExtra("address",adapter.getItem(pos));
                    startActivity(intent);
                }

            }
        });
        if (!"true".equals(isSelect)) {
            setActionRightText("添加",new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivityByClass(EditAddressActivity.class);
                }
            });
            setTitle("收货地址");
        } else {
            setTitle("选择收货地址");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here rather than in initDatas picks up addresses added or edited in
        // EditAddressActivity once it closes.
        getAddress();
    }

    private void getAddress() {
        SimpleHUD.showLoadingMessage(this, "加载中...", true);
        Params params = new Params();
        ApiClient.getInstance().request(this, true, ApiClient.RequestType.GET, url, params, new InvokeListener<List<Address>>() {
            @Override
            public void onComplete(List<Address> result) {
                // The loading HUD is dismissed before the null check, so it closes even when no
                // list comes back.
                SimpleHUD.dismiss();
                // A null result leaves the previously shown list in place; any list replaces it.
                if (result != null) {
                    adapter.appendToListAndClear(result);
                }
            }
        });

    }
}
