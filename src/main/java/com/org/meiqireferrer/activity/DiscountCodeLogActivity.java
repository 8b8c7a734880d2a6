/*
 * Shows the history of sent discount codes as a paged list with pull-to-refresh, and puts the
 * total record count in the title bar. The header (pull-down) refresh always reloads page 0 and
 * replaces the list through getLogListener. The footer (pull-up) refresh asks for the page in
 * pageIndex and appends through loadMoreLogListener. pageIndex is the state the two listeners
 * share: the first-page load sets it to 1, and each non-empty load-more moves it on by one.
 */
package com.org.meiqireferrer.activity;

import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.adapter.DiscountLogAdapter;
import com.org.meiqireferrer.bean.DiscountCode;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.view.IndexRefreshView;
import com.org.meiqireferrer.webmodel.CodeWebModel;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 优惠码发送记录
 */
@ContentView(R.layout.activity_discountcodelog)
public class DiscountCodeLogActivity extends TitleBarActivity {
	@ViewInject(R.id.listLog)
	ListView listLog;
	@ViewInject(R.id.main_pull_refresh_view)
	IndexRefreshView mPullToRefreshView;
	CodeWebModel codeWebModel;
	DiscountLogAdapter adapter;
	CustomListener<ArrayList<DiscountCode>> getLogListener,loadMoreLogListener;

	/**
	 * Next page to ask for on a footer refresh. It starts at 0, so the first request in initDatas
	 * asks for page 0.
	 */
	public int pageIndex = 0;
	public int pageSize = 10;
	
	@Override
	public void initDatas() {
		setTitle("折扣码发送记录");
		codeWebModel = new CodeWebModel(this);
		adapter = new DiscountLogAdapter(this);
		listLog.setAdapter(adapter);
		// The total is shown only as text; its click handler does nothing. If the reply is not
		// JSON or has no "total", the exception is printed and the right-hand text stays unset.
		codeWebModel.getDiscountCodeCount(new CustomListener<String>(){
			@Override
			public void onSuccess(String msg) {
				try {
					JSONObject ret = new JSONObject(msg);
					String total = ret.getString("total");
					setActionRightText("共 " + total +  " 条", new View.OnClickListener(){
						@Override
						public void onClick(View v) {
						}});
				}catch (Exception e){e.printStackTrace();}
			}
		});
		// Used for both the first load and every header refresh, so a non-empty reply replaces the
		// whole list. An empty or null reply leaves both the list and pageIndex unchanged.
		getLogListener = new CustomListener<ArrayList<DiscountCode>>() {
			@Override
			public void onSuccess(ArrayList<DiscountCode> msg) {
				if (msg != null && msg.size() > 0) {
					adapter.appendToListAndClear(msg);
					// Example: page 0 has just loaded, so the next footer refresh asks for page 1,
					// whatever pageIndex was before.
					pageIndex = 1;
				}
				mPullToRefreshView.onHeaderRefreshComplete();
			}

			@Override
			public void onFailed() {
				// The refresh must be ended on failure too, or the header indicator keeps
				// spinning.
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		};
		loadMoreLogListener = new CustomListener<ArrayList<DiscountCode>>() {
			@Override
			public void onSuccess(ArrayList<DiscountCode> msg) {
				if (msg != null && msg.size() > 0) {
					// An empty reply does not move pageIndex, so the next pull-up asks for the
					// same page again.
					pageIndex++;
					adapter.appendToList(msg);
				} else {
					showToast("没有更多数据！");
				}
				mPullToRefreshView.onFooterRefreshComplete();
			}

			@Override
			public void onFailed() {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		};
		
		mPullToRefreshView.setOnFooterRefreshListener(new IndexRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(IndexRefreshView view) {
				codeWebModel.getDiscountCodeList(pageIndex, pageSize, loadMoreLogListener);
			}
		});
		
		mPullToRefreshView.setOnHeaderRefreshListener(new IndexRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(IndexRefreshView view) {
				// Asks for page 0 directly rather than using pageIndex, so a refresh always starts
				// from the top.
				codeWebModel.getDiscountCodeList(0, pageSize, getLogListener);
			}
		});
		codeWebModel.getDiscountCodeList(pageIndex, pageSize, getLogListener);
	}
	
}
