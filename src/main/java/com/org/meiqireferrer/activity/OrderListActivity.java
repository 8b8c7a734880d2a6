/*
 * Shows a paged list of orders, either every order or the results of a phone search, chosen by the
 * "fromSearch" intent extra. Each resume and each pull-down request the first page, and each
 * pull-up requests the page at pageIndex. Both kinds of reply end in loadOrder, which reads the
 * "meiQiReferrer.sections" array and either replaces or appends the adapter rows. Tapping a row
 * opens the detail screen with the id taken from that row's "showOrderDetail" action. The pay,
 * buy-again and confirm-receipt commands call the web model and react through their own listeners.
 */
package com.org.meiqireferrer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.adapter.OrderListAdapter;
import com.org.meiqireferrer.bean.Result1;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.view.IndexRefreshView;
import com.org.meiqireferrer.webmodel.OrderWebModel;
import com.zenvetia.framework.util.StringUtil;
import com.zenvetia.widget.ActionSheet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@ContentView(R.layout.activity_orderlist)
public class OrderListActivity extends TitleBarActivity {

	ListView listOrder;
	OrderWebModel orderWebModel;
	OrderListAdapter adapter;
	View emptyView;

	@ViewInject(R.id.main_pull_refresh_view)
	IndexRefreshView mPullToRefreshView;

	/**
	 * Page number sent with the next pull-up request; it is updated only by loadOrder.
	 */
	public int pageIndex = 0;
	public int pageSize = 10;

	CustomListener<String> getOrderListListener;
	CustomListener<String> loadMoreOrderListListener;
	CustomListener<String> queryOrderListener;
	
	/**
	 * fromSearch and phone come from the launching intent; when fromSearch is true, every request
	 * goes to queryOrder with phone instead of getOrderList.
	 */
	boolean fromSearch;
	String phone;
	
	@Override
	public void findViews() {
		listOrder = (ListView) findViewById(R.id.listOrders);
		emptyView = findViewById(R.id.empty_layout);
	}

	@Override
	public void setListeners() {
		// 进入订单详情
		listOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
				try {
					Intent i = new Intent(OrderListActivity.this, OrderDetailActivity.class);
					// Position 0 is the header view added in initDatas, so list position pos maps
					// to adapter item pos - 1.
					String str = adapter.getItem(pos - 1);
					// Each row is a JSON string whose "actions" array is scanned for the first
					// "showOrderDetail" entry, and its "actionValue" becomes the order id; a row
					// without one opens nothing.
					JSONArray array = new JSONObject(str).getJSONArray("actions");
					for(int j = 0; j < array.length(); j ++) {
						JSONObject action = array.getJSONObject(j);
						if("showOrderDetail".equals(action.getString("actionName"))) {
							i.putExtra("orderId", action.getString("actionValue"));
							startActivity(i);
							
							return;
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
		//加载数据回调
		getOrderListListener = new CustomListener<String>() {
			
			@Override
			public void onSuccess(String msg) {
				try{
					// The first entry of the optional "tools" array supplies the right title-bar
					// text; any parse error here is swallowed so the list below still loads.
					JSONObject obj = new JSONObject(msg).getJSONObject("meiQiReferrer");
					if(obj.has("tools")) {
						JSONArray arr = obj.getJSONArray("tools");
						if(arr.length() > 0) {
							JSONObject data = arr.getJSONObject(0).getJSONObject("data");
							setActionRightText(data.getString("bbtnRight"), new View.OnClickListener() {
								@Override
								public void onClick(View view) {
	
								}
							});
						}
					}
				}catch(Exception e){
				}
				
				// Runs whatever happened in the tools block: it replaces the rows, then stops the
				// header spinner and the loading dialog.
				loadOrder(msg, false);
				mPullToRefreshView.onHeaderRefreshComplete();
				dismissLoadingDialog();
			}
			@Override
			public void onFailed() {
				dismissLoadingDialog();
			}
		};
		loadMoreOrderListListener = new CustomListener<String>() {
			@Override
			public void onSuccess(String msg) {
				// Same path as a refresh, but it appends rows and stops the footer spinner
				// instead.
				loadOrder(msg, true);
				mPullToRefreshView.onFooterRefreshComplete();
				dismissLoadingDialog();
			}
			@Override
			public void onFailed() {
				dismissLoadingDialog();
			}
		};

		mPullToRefreshView.setOnHeaderRefreshListener(new IndexRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(IndexRefreshView view) {
				if(fromSearch) {
					// A refresh always asks for page 0 and reuses the first-load listener, so the
					// rows are replaced rather than appended.
					orderWebModel.queryOrder(phone, 0, pageSize, getOrderListListener);
				} else {
					orderWebModel.getOrderList(0, pageSize, getOrderListListener);
				}
				
			}
		});
		mPullToRefreshView.setOnFooterRefreshListener(new IndexRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(IndexRefreshView view) {
				if(fromSearch) {
					// After a first page, pageIndex is 1, so with pageSize 10 this asks for page 1
					// of 10 items.
					orderWebModel.queryOrder(phone, pageIndex, pageSize, loadMoreOrderListListener);
				} else {
					orderWebModel.getOrderList(pageIndex, pageSize, loadMoreOrderListListener);
				}
				
			}
		});
	}
	
	public void payCommand(String orderId) {
		// orderId must be numeric text, because it is sent as an int extra via Integer.parseInt;
		// an id that StringUtil.isBank rejects does nothing.
		if(!StringUtil.isBank(orderId)) {
            Intent intent=new Intent();
            intent.putExtra("orderId", Integer.parseInt(orderId));
            intent.setClass(this, ChoosePaymentModeActivity.class);
            startActivity(intent);
        }
        return;
	}
	
	public void buyAgainCommand(String orderId) { //再次采购
		orderWebModel.buyAgain(orderId, buyAgainCommandListener);
	}
	
	public void confirmShipCommand(final String orderId) { //确认收货
		ActionSheet.showSheet(this, "确定收货？",
				new ActionSheet.OnActionSheetSelected() {
					@Override
					public void onClick(int whichButton) {
						// Status "1" is sent only when a sheet button is chosen; cancelling the
						// sheet sends nothing.
						orderWebModel.updateOrder(orderId, "1", confirmOrderListener);
						
						return;
					}
				}, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				}
			);
	}
	
	@Override
	public void initDatas() {
		orderWebModel = new OrderWebModel(this);

		// The header is added before setAdapter, which older ListView versions require.
		listOrder.addHeaderView(View.inflate(this, R.layout.layout_listview_header, null));
		listOrder.setEmptyView(emptyView);
		
		adapter = new OrderListAdapter(this);
		listOrder.setAdapter(adapter);
		
		fromSearch = getIntent().getBooleanExtra("fromSearch", false);
		phone = getIntent().getStringExtra("phone");
		if(isAnonymousUser()) {
			setTitle("我的订单");
		}
		else
			setTitle("客户订单");
		
		// The search title wins over the user-type title set just above.
		if(fromSearch) {
			setTitle("订单查询列表");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume shows fresh data after returning from detail or payment
		// screens, and it resets paging through loadOrder.
		getOrderList();
	}

	/**
	 * 获取订单列表
	 */
	private void getOrderList() {
		showLoadingDialog("加载中...");
		if(fromSearch) {
			orderWebModel.queryOrder(phone, 0, pageSize, getOrderListListener);
		} else {
			orderWebModel.getOrderList(0, pageSize, getOrderListListener);
		}
		
	}

	/**
	 * 加载订单数据
	 */
	private void loadOrder(String orderListStr, boolean loadMore) {
		try{
			// An empty reply, or one without "sections", leaves the adapter unchanged; only a
			// load-more shows the "no more data" toast.
			if(TextUtils.isEmpty(orderListStr)) {
				if(loadMore) {
					showToast("没有更多数据！");
				}
				return;
			}
			JSONObject obj = new JSONObject(orderListStr).getJSONObject("meiQiReferrer");
			if(!obj.has("sections")) {
				if(loadMore) {
					showToast("没有更多数据！");
				}
				return;
			}
			JSONArray array = obj.getJSONArray("sections");
			Log.e("array length:", "" + array.length());
			ArrayList<String> list = new ArrayList<String>();
			for(int i = 0; i < array.length(); i ++) {
				list.add(array.getString(i));
			}
			
			if (list.size() > 0) {
				// The page index advances only after a non-empty page, so an empty page is
				// requested again on the next pull. For example, after three full pages pageIndex
				// is 3. A first page sets it to 1, so a failed refresh keeps the old count.
				pageIndex = loadMore ? pageIndex + 1 : 1;
			}
			if (loadMore) {
				adapter.appendToList(list);
			} else {
				// A first page or refresh clears the old rows before adding the new ones.
				adapter.appendToListAndClear(list);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return;
	}
	
	CustomListener buyAgainCommandListener = new CustomListener<Result1>() {
        @Override
        public void onSuccess(Result1 msg) {
            // A null result is ignored; "success" opens the cart, and any other message shows a
            // failure toast.
            if(msg != null) {
                if("success".equals(msg.getMessage())) {
                    //添加购物车成功后进入购物车页面
                    Intent intent1=new Intent();
                    intent1.setClass(OrderListActivity.this, CartActivity.class);
                    startActivity(intent1);
                } else {
                	PublicUtil.ShowToast("操作失败");
                }
            }
        }
    };
    
    CustomListener confirmOrderListener = new CustomListener<Result1>() {
        @Override
        public void onSuccess(Result1 msg) {
            if(msg != null ) {
                if("success".equals(msg.getMessage())) {
                	PublicUtil.ShowToast("操作成功");
                	// After receipt is confirmed, the first page is reloaded so the order shows
                	// its new state.
                	getOrderList();
                } else {
                	PublicUtil.ShowToast("操作失败");
                }
            }
        }
    };
}
