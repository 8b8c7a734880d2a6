/*
 * Shows a payment-confirmation screen that asks the server for the order's pay status and, from
 * the answer, adds a success or failure fragment to R.id.content, handing it this fragment's own
 * arguments. The status listener built in initDatas is kept in a field so the refresh button
 * re-sends the same query through the same callbacks. orderId is read from the arguments with -1
 * as the missing marker and gates both queries.
 */
package com.org.meiqireferrer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.view.annotation.event.OnClick;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.activity.OrderDetailActivity;
import com.org.meiqireferrer.activity.PayFinishActivity;
import com.org.meiqireferrer.bean.PayStatus;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.webmodel.OrderWebModel;
import com.zenvetia.framework.observer.ObserverCenter;

public class FragmentPayConfirm extends BaseFragment{

	/**
	 * Kept as a field so btnRefresh reuses the callbacks built in initDatas instead of building
	 * new ones.
	 */
	CustomListener<PayStatus> getStatusListener;
	
	OrderWebModel orderWebModel;
	/**
	 * Holds -1 when the "orderId" argument is absent; no status request is sent then.
	 */
	int orderId;
	
	@Override
	public void createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(rootView==null){
			rootView = inflater.inflate(R.layout.layout_payfinish_confirm, null);
		}
	}

	@Override
	public void initDatas() {
		context.setTitle("支付确认");
		// Final because the anonymous listener captures it; the same Bundle becomes the result
		// fragment's arguments, so that fragment reads orderId and the other values from it.
		final Bundle bundle = getArguments();
		orderWebModel = new OrderWebModel(context);
		final FragmentManager fragmentManager = context.getSupportFragmentManager();
		
		// Each callback adds its result fragment through a newly begun transaction. Both
		// also close the loading dialog, whatever the outcome.
		getStatusListener = new CustomListener<PayStatus>(){
			@Override
			public void onSuccess(PayStatus msg) {
				if(msg!=null){
					BaseFragment fragment = null;
					// Status 0 picks the success screen and 1 the failure screen; any other value
					// leaves fragment null, so nothing is added.
					switch(msg.getStatus()){
					case 0:
						fragment = new FragmentPaySuccess();
						break;
					case 1:
						fragment = new FragmentPayFail();
						break;
					}
					if(fragment!=null){
						fragment.setArguments(bundle);
						FragmentTransaction transaction = fragmentManager.beginTransaction();
						// Added rather than replaced, so this fragment is not removed from the
						// manager.
						transaction.add(R.id.content, fragment);
						transaction.commit();
					}
				}
				((PayFinishActivity)(context)).dismissLoadingDialog();
			}
			@Override
			public void onFailed() {
				// A failed request is shown the same way as a failed payment.
				BaseFragment fragment = new FragmentPayFail();
					fragment.setArguments(bundle);
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					transaction.add(R.id.content, fragment);
				transaction.commit();
				((PayFinishActivity)(context)).dismissLoadingDialog();
			}
		};
		
		orderId = bundle.getInt("orderId",-1);
		if(orderId!=-1){
			orderWebModel.checkPayStatus(orderId, getStatusListener);
		}
		
		
	}
	
	/**
	 * The annotation routes the three listed button ids to this private handler.
	 */
	@OnClick({R.id.btnGoBuy,R.id.btnOpenOrder,R.id.btnRefresh})
	private void OnClick(View v){
		switch(v.getId()){
		case R.id.btnRefresh:
			if(orderId!=-1){
				orderWebModel.checkPayStatus(orderId, getStatusListener);
			}
			break;
		case R.id.btnOpenOrder:
			Intent intent = new Intent(context,OrderDetailActivity.class);
			// The id is sent as a string, e.g. 42 becomes "42".
			intent.putExtra("orderId", orderId+"");
			startActivity(intent);
			// Finishing the host means going back from order detail does not return to this
			// screen.
			context.finish();
			break;
		case R.id.btnGoBuy:
			// Observers of "go_shop" are told first, then the main activity is brought up.
			ObserverCenter.notify("", "go_shop", true);
			MyApplication.getInstance().switchToMainActivity();
			break;
		default:
			break;
		}
	}

	
	
}
