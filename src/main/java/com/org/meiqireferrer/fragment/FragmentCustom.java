/*
 * Customer tab. It inflates its layout once, titles the bar, and routes taps on four tiles to the
 * order list, order search, address and discount code screens.
 */
package com.org.meiqireferrer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.event.OnClick;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.activity.AddressActivity;
import com.org.meiqireferrer.activity.DiscountCodeActivity;
import com.org.meiqireferrer.activity.OrderListActivity;
import com.org.meiqireferrer.activity.QueryOrderActivity;

public class FragmentCustom extends BaseFragment{

    @Override
    public void createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) 
            rootView = inflater.inflate(R.layout.fragment_custom, null);
    }
    
    @Override
    public void initDatas() {
        ((TextView)findViewById(R.id.bar_title)).setText("客户");
    }

    /**
     * One handler serves all four tiles. Each id maps to one activity, and the default branch
     * ignores any other view.
     */
    @OnClick({R.id.layoutOrderList,R.id.layoutSearchOrder, R.id.layoutAddress,R.id.layoutSendCode})
    public void onClick(View v){
        switch (v.getId()) {
        case R.id.layoutOrderList:
            startActivity(OrderListActivity.class);
            break;
        case R.id.layoutSearchOrder:
            startActivity(QueryOrderActivity.class);
            break;
        case R.id.layoutAddress:
            startActivity(AddressActivity.class);
            break;
        case R.id.layoutSendCode:
            startActivity(DiscountCodeActivity.class);
            break;
        default:
            break;
        }
    }
}
