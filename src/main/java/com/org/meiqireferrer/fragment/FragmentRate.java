/*
 * Shows a goods item's comments as a paged list with pull-down refresh and pull-up load-more. page
 * records the last page loaded. A refresh resets it to 1 and hands the result to the adapter
 * through appendToListAndClear. Load-more asks for page + 1 and advances page only when that page
 * returns rows. Every request sends the goodsId and type from the arguments with a page size of
 * 20.
 */
package com.org.meiqireferrer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.adapter.RateAdapter;
import com.org.meiqireferrer.bean.Rate;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.view.IndexRefreshView;
import com.org.meiqireferrer.webmodel.GoodsWebModel;

import java.util.ArrayList;

public class FragmentRate extends BaseFragment {

	/**
	 * Example: the first load leaves page at 1; load-more asks for 2 and, if rows come back, page
	 * becomes 2, so the next pull asks for 3.
	 */
	int page = 1;
	int pageSize = 20;
	String goodsId;
	int type;

	GoodsWebModel goodsWebModel;

	@ViewInject(R.id.rateList)
	ListView rateList;
	@ViewInject(R.id.empty_layout)
	LinearLayout emptyLayout;
	@ViewInject(R.id.main_pull_refresh_view)
	IndexRefreshView mPullToRefreshView;

	CustomListener<ArrayList<Rate>> refreshGoodsCommentListener;
	CustomListener<ArrayList<Rate>> loadMoreGoodsCommentListener;

	RateAdapter adapter;

	@Override
	public void createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_rate, null);
			// Built together with the root view, so a reused view keeps the same web model.
			goodsWebModel = new GoodsWebModel(context);
		}
	}

	@Override
	public void initDatas() {
		// The header is added before setAdapter, which older ListView versions require.
		rateList.addHeaderView(View.inflate(context, R.layout.layout_listview_header, null));
		adapter = new RateAdapter(context);
		rateList.setAdapter(adapter);
		rateList.setEmptyView(emptyLayout);

		refreshGoodsCommentListener = new CustomListener<ArrayList<Rate>>() {
			@Override
			public void onSuccess(ArrayList<Rate> msg) {
				if (msg != null) {
					// A null result leaves the list as it was, but the header spinner is still
					// stopped below.
					adapter.appendToListAndClear(msg);
				}
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		};

		loadMoreGoodsCommentListener = new CustomListener<ArrayList<Rate>>() {
			@Override
			public void onSuccess(ArrayList<Rate> msg) {
				// An empty or null page does not advance page, so the next pull asks for the same
				// page again.
				if (msg != null && msg.size() != 0) {
					adapter.appendToList(msg);
					++page;
				}
				mPullToRefreshView.onFooterRefreshComplete();
			}
		};

		Bundle bundle = getArguments();
		goodsId = bundle.getString("goodsId");
		type = bundle.getInt("type");

		mPullToRefreshView.setOnHeaderRefreshListener(new IndexRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(IndexRefreshView view) {
				// Reset before the request so that later load-more requests continue from page 2.
				page = 1;
				goodsWebModel.getGoodsComments(goodsId, type, page, pageSize, refreshGoodsCommentListener);
			}
		});

		mPullToRefreshView.setOnFooterRefreshListener(new IndexRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(IndexRefreshView view) {
				// Asks for page + 1 without changing page; only a non-empty reply moves it
				// forward.
				goodsWebModel.getGoodsComments(goodsId, type, page + 1, pageSize, loadMoreGoodsCommentListener);
			}
		});

		// The first load goes through the refresh listener, so it is handled like a pull-down.
		goodsWebModel.getGoodsComments(goodsId, type, page, pageSize, refreshGoodsCommentListener);
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter is created in initDatas, so this call assumes initDatas has run.
		adapter.destoryImages();
	}

}
