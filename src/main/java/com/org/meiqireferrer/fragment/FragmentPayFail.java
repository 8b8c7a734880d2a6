/*
 * Shows a payment-failure screen for the order in its arguments and offers two exits: paying again
 * through the payment-mode chooser or opening the order's details. orderId comes from the
 * arguments with -1 as the missing marker. Both exits finish the host activity after starting the
 * next one.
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
import com.org.meiqireferrer.activity.ChoosePaymentModeActivity;
import com.org.meiqireferrer.activity.OrderDetailActivity;
import com.org.meiqireferrer.activity.PayFinishActivity;

public class FragmentPayFail extends BaseFragment{

	@ViewInject(R.id.failReason) TextView failReason;
	
	String payCommand;
	
	String[] payInfos;
	
	
	@Override
	public void createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(rootView==null){
			rootView = inflater.inflate(R.layout.layout_payfinish_fail, null);
		}
	}

	@Override
	public void initDatas() {
		((PayFinishActivity) context).setTitle("支付失败");
		Bundle bundle = getArguments();
		payInfos = bundle.getStringArray("pay_info");
		// -1 when the argument is absent.
		orderId = bundle.getInt("orderId",-1);
		payCommand = bundle.getString("pay_command");
	}
	
	int orderId;
	
	@OnClick({R.id.btnRePay,R.id.btnOpenOrder})
	private void OnClick(View v){
		switch(v.getId()){
		case R.id.btnRePay:		
			Intent intent1 = new Intent(context, ChoosePaymentModeActivity.class);
			// The payment chooser receives the id as an int, while OrderDetailActivity below
			// receives its string form.
			intent1.putExtra("orderId", orderId);
			context.startActivity(intent1);
			// Closing the host keeps the back button from returning to the failure screen.
			context.finish();
			break;
		case R.id.btnOpenOrder:
			Intent intent = new Intent(context,OrderDetailActivity.class);
			// CLEAR_TOP closes any activities above an OrderDetailActivity already in the task
			// instead of stacking another copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("orderId", orderId+"");
			startActivity(intent);
			context.finish();
			break;
		default:
			break;
		}
	}
	
}
