/*
 * Fetches one commission's details by the commissionId extra and builds the screen from a list of
 * cells described by the server. The JSON reply is walked along meiQiReferrer, sections and
 * sectionItems. Each item's viewName picks a row layout and one of three containers (title, order,
 * deal), and its data object fills that row's labels. Rows are inflated and appended in reply
 * order.
 */
package com.org.meiqireferrer.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.webmodel.CommissionWebModel;

import org.json.JSONArray;
import org.json.JSONObject;

@ContentView(R.layout.activity_commissiondetail)
public class CommissionDetailActivity extends TitleBarActivity {

	CommissionWebModel	commissionWebModel;
	CustomListener<String> getCommissionDetailListener;
	@ViewInject(R.id.layoutTitle)
	LinearLayout layoutTitle;
	@ViewInject(R.id.layoutOrder)
	LinearLayout layoutOrder;
	@ViewInject(R.id.layoutDeal)
	LinearLayout layoutDeal;
	/**
	 * One params instance is shared by every added row: full width, height of its content. It is
	 * needed because rows are inflated without a parent and so carry no layout params of their
	 * own.
	 */
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	LayoutInflater inflater;
	@Override
	public void initDatas() {
		// Set before the request is sent, since the callback inflates rows with it.
		inflater = getLayoutInflater();
		setTitle("佣金详情");
		commissionWebModel = new CommissionWebModel(this);
		getCommissionDetailListener = new CustomListener<String>() {

			@Override
			public void onSuccess(String msg) {
				try {
					JSONObject obj = new JSONObject(msg);
					// getJSONObject throws JSONException when a key is missing or is not an
					// object, which jumps to the catch below.
					obj = obj.getJSONObject("meiQiReferrer"); 
					obj = obj.getJSONObject("sections");
					
					JSONArray array = obj.getJSONArray("sectionItems");
					
					View item;
					for (int i = 0; i < array.length(); i ++){

						 // From here on obj holds the current item, not the sections object.
						 obj = array.getJSONObject(i);
						 JSONObject data = obj.getJSONObject("data");
						 
						 // An exact match on viewName is required; any other name passes every
						 // branch and adds no row.
						 if("CommissionDetailsTitleCell".equals(obj.getString("viewName"))){
								item = inflater.inflate(R.layout.layout_commissiondetail_title, null);
								
								TextView textLabel =  (TextView)item.findViewById(R.id.textLabel);
								textLabel.setText(data.getString("lblLabel"));
								
								TextView textMoney =  (TextView)item.findViewById(R.id.textMoney);
								textMoney.setText(data.getString("lblPrice"));
								
								CheckBox checkSettle =  (CheckBox)item.findViewById(R.id.checkSettle);
								String status = data.getString("lblGreenSettled");
								checkSettle.setText(status);
								
								// Only the exact label 已结算 checks the box; any other status text,
								// for example 未结算, leaves it unchecked.
								if("已结算".equals(status)){
									checkSettle.setChecked(true);
								}else{
									checkSettle.setChecked(false);
								}
								
								// Rows are appended, so several title cells in one reply stack in
								// reply order.
								layoutTitle.addView(item, params);
						 }else if("CommissionDetailsOrderCell".equals(obj.getString("viewName"))){
								item = inflater.inflate(R.layout.layout_commissiondetail_order, null);
								
								TextView orderIdLabel =  (TextView)item.findViewById(R.id.textOrderIdLabel);
								orderIdLabel.setText(data.getString("lblOrderNumberLabel"));
								
								TextView orderId =  (TextView)item.findViewById(R.id.textOrderId);
								orderId.setText(data.getString("lblOrderNumber"));
								
								TextView orderPriceLabel =  (TextView)item.findViewById(R.id.textOrderPriceLabel);
								orderPriceLabel.setText(data.getString("lblOrderPriceLabel"));
								
								TextView orderPrice =  (TextView)item.findViewById(R.id.textOrderPrice);
								orderPrice.setText(data.getString("lblOrderPrice"));
								
								TextView orderTimeLabel =  (TextView)item.findViewById(R.id.textOrderTimeLabel);
								orderTimeLabel.setText(data.getString("lblSettleDateLabel"));
								
								TextView orderTime =  (TextView)item.findViewById(R.id.textOrderTime);
								orderTime.setText(data.getString("lblSettleDate"));
								
								layoutOrder.addView(item, params);
						 }else if("CommissionDetailsDealCell".equals(obj.getString("viewName"))){
								item = inflater.inflate(R.layout.layout_commissiondetail_deal, null);
								
								TextView bankLabel =  (TextView)item.findViewById(R.id.textBankLabel);
								bankLabel.setText(data.getString("lblAccountLabel"));
								
								TextView bankNum =  (TextView)item.findViewById(R.id.textBankNum);
								bankNum.setText(data.getString("lblAccount"));
								
								TextView dealNumLabel =  (TextView)item.findViewById(R.id.textDealNumLabel);
								dealNumLabel.setText(data.getString("lblDealNumberLabel"));
								
								TextView dealNum =  (TextView)item.findViewById(R.id.textDealNum);
								dealNum.setText(data.getString("lblDealNumber"));
								
								TextView dealTimeLabel =  (TextView)item.findViewById(R.id.textDealTimeLabel);
								dealTimeLabel.setText(data.getString("lblODealDateLabel"));
								
								TextView dealTime =  (TextView)item.findViewById(R.id.textDealTime);
								dealTime.setText(data.getString("lblODealDate"));
								
								layoutDeal.addView(item, params);
						 }
					}
						
				
				}catch (Exception e) {
					e.printStackTrace();
					showToast("佣金详情加载失败");
				}
			}
		};
		
		// A missing extra passes null to getDetail.
		commissionWebModel.getDetail(getIntent().getStringExtra("commissionId"), getCommissionDetailListener);
	}
}
