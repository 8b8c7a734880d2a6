/*
 * Shows the payment-success screen with the paid amount from the "payprice" argument, and offers
 * opening the order's details or going back to shopping. orderId is read with -1 as the missing
 * marker, and the order button does nothing while it is -1. The shop button notifies "go_shop"
 * observers and switches to the main activity.
 */
package com.org.meiqireferrer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.activity.OrderDetailActivity;
import com.org.meiqireferrer.global.MyApplication;
import com.zenvetia.framework.observer.ObserverCenter;

public class FragmentPaySuccess extends BaseFragment{

	@ViewInject(R.id.textTotalPrice) TextView textTotalPrice;
	Bundle bundle;
	
	@Override
	public void createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(rootView==null){
			rootView = inflater.inflate(R.layout.layout_payfinish_success, null);
		}
	}

	@Override
	public void initDatas() {
		context.setTitle("支付成功");
		bundle = getArguments();
		String payPrice = bundle.getString("payprice");
		// The yuan sign is added only when missing: "98.00" shows as "￥98.00", while "￥98.00" is
		// left unchanged.
		textTotalPrice.setText(payPrice.contains("￥")?payPrice:("￥"+payPrice));
		orderId = bundle.getInt("orderId",-1);
	}
	
	int orderId;
	
	@OnClick({R.id.btnGoBuy,R.id.btnOpenOrder})
	private void OnClick(View v){
		switch(v.getId()){
		case R.id.btnOpenOrder:
			// Without an order id there is no detail page to open, so the tap is ignored.
			if(orderId!=-1){
				  Intent intent1 = new Intent(context, OrderDetailActivity.class); 
				  // CLEAR_TOP reuses an OrderDetailActivity already in the task by closing the
				  // activities above it.
				  intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				  intent1.putExtra("orderId",orderId+""); 
				  context.finish(); 
				  startActivity(intent1);
			}
			break;
		case R.id.btnGoBuy:
			// Same pair of steps as the confirmation screen: observers hear "go_shop" first, then
			// the main activity is shown.
			ObserverCenter.notify("", "go_shop", true);
			MyApplication.getInstance().switchToMainActivity();
			break;
		default:
			break;
		}
	}
	
}
