/*
 * A dialog that loads the filter groups for a category from GoodsWebModel and shows each one in
 * filterContainer. The user's picks go back through dismissListener. The Intent given to the
 * constructor supplies the catId, type and sort extras, which select the groups and are returned
 * unchanged. Groups of type 3 become an inflated price-range row with their items in its tag; all
 * other groups become a FilterGridView. Confirming collects one selected item per grid plus an
 * optional price item.
 */
package com.org.meiqireferrer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.FilterItem;
import com.org.meiqireferrer.bean.FilterType;
import com.org.meiqireferrer.dialog.CancelDialog;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.view.FilterGridView;
import com.org.meiqireferrer.webmodel.GoodsWebModel;
import com.zenvetia.framework.util.StringUtil;

import java.util.ArrayList;

public class GoodsFilterActivity extends CancelDialog {
	
	@ViewInject(R.id.filterContainer) LinearLayout filterContainer;
	GoodsWebModel goodsWebModel;
	CustomListener<ArrayList<FilterType>> getFilterTypeListener;
	LayoutInflater mInflater ;
	Intent intentData ;
	String cateId ;
	int type;
	int sort ;
	
	public GoodsFilterActivity(Activity context, Intent data){
		super(context);
		this.intentData = data;
	}
	@Override
	public void initDatas() {
		setTitle("筛选");
		setContentView(R.layout.activity_goodsfilter);
		setType(1);
		mInflater = mContext.getLayoutInflater();
		goodsWebModel = new GoodsWebModel(mContext);
		getFilterTypeListener = new CustomListener<ArrayList<FilterType>>() {

			@Override
			public void onSuccess(ArrayList<FilterType> msg) {
				// A null list leaves the container empty, but the loading dialog is dismissed in
				// either case.
				if (msg != null) {
					for ( FilterType type : msg) {
						// 类型3为价格区间
						if (3 == type.getFilterType()) {
							View pricedView = mInflater.inflate(R.layout.layout_filterprice, null); 
							pricedView.setTag(type.getFilterItems());
							filterContainer.addView(pricedView);
						}else {
							FilterGridView view = new FilterGridView(mContext);
							view.setTitle(type.getFilterTypeName());
							view.setFilter(type.getFilterItems());
							filterContainer.addView(view);
						}
					}
				}
				dismissDialog();
			}

			@Override
			public void onFailed() {
				dismissDialog();
			}
			
		};
		
		// The Intent must carry extras, because getExtras is used directly.
		Bundle bundle = intentData.getExtras();
		cateId = bundle.getString("catId");
		type = bundle.getInt("type");
		sort = bundle.getInt("sort");
		
		goodsWebModel.getGoodsFilter(cateId, type, getFilterTypeListener);
	}
	
	@OnClick({R.id.textClear, R.id.textConfirm})
	public void OnClick(View view){
		switch (view.getId()) {
		case R.id.textClear:
			// The container holds only rows added by the listener above, so any child that is not
			// a FilterGridView is treated as a price row.
			for ( int i=0 ; i< filterContainer.getChildCount();i++) {
				View child = filterContainer.getChildAt(i);
				if (child instanceof FilterGridView)
					((FilterGridView) child).getAdapter().clear();
				else {
					((EditText)child.findViewById(R.id.priceStrat)).setText("0");
					((EditText)child.findViewById(R.id.priceEnd)).setText("0");
				}
			}
			break;
		case R.id.textConfirm:
			Intent data = new Intent();
			ArrayList<FilterItem> filterItems = new ArrayList<FilterItem>();
			for ( int i=0 ; i< filterContainer.getChildCount();i++) {
				View child = filterContainer.getChildAt(i);
				if (child instanceof FilterGridView){
					FilterItem item = ((FilterGridView) child).getSelectFilter();
					if (item != null)
						filterItems.add(item);
				}else {
					String priceStart = ((EditText) child.findViewById(R.id.priceStrat)).getText().toString();
					String priceEnd = ((EditText) child.findViewById(R.id.priceEnd)).getText().toString();
					// An empty field counts as 0, the value that clearing sets.
					double strart = StringUtil.isBank(priceStart) ? 0 : Double.parseDouble(priceStart);
					double end = StringUtil.isBank(priceEnd) ? 0 : Double.parseDouble(priceEnd);
					// Example: a start of 100 with the end left blank gives an end of 0, which is
					// below 100. Confirming stops here, and the dialog stays open.
					if (end < strart){
						PublicUtil.ShowToast("最大价格不能小于最小价格");
						return;
					}
					// A price item is added only when the upper bound is positive. Cleared fields
					// (0 and 0) add no price filter, while 50 to 200 adds min 50 and max 200.
					if (end > 0){
						FilterItem item = new FilterItem();
						item.setMinValue(strart);
						item.setMaxValue(end);
						item.setFilterType(3);
						item.setObjectName("价格");
						filterItems.add(item);
					}
				}
			}
			
			Bundle bundle = new Bundle();
			bundle.putString("catId", cateId);
			bundle.putInt("type", type);
			bundle.putInt("sort", sort);
			bundle.putSerializable("filterItems", filterItems);
			data.putExtras(bundle);
			// The listener receives this Bundle, and the dialog closes whether or not a listener
			// is set.
			if (dismissListener != null)
				dismissListener.onDismiss(bundle);
			dismiss();
			break;

		default:
			break;
		}
	}
	
}
