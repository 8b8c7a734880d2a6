/*
 * Filter screen for a category. It reads catId, type and sort from the intent extras and requests
 * the filter groups from search/{catId}/filter with type as a query parameter. It then shows them
 * in an ExpandableListView: group headers come from each group's type name, and children come from
 * searchMap. The reset button rebuilds the adapter from the data already loaded.
 */
package com.org.meiqireferrer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.adapter.ExpandableListViewAdapter;
import com.org.meiqireferrer.bean.SearchBean;
import com.org.meiqireferrer.bean.SearchsBean;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.ui.TitleBarActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandListActivity  extends TitleBarActivity implements View.OnClickListener{
	ExpandableListViewAdapter mExpandableListViewAdapter;
	private List<String> typeList = null;
	private List<String> subtypeList = null;
	private List<SearchsBean> searchList = null;
	private List<SearchBean> subsearchList = null;
	/**
	 * Maps each filter type name to its items. The "价格" group is never put in, so it appears as a
	 * header with no map entry. The map is not cleared between requests.
	 */
	private Map<String, List<SearchBean>> searchMap = new HashMap<String, List<SearchBean>>();
	private String catId,type,sort;
	private Bundle bundle;//存储传入的catId,type,sort
	private Button clearBtn,searchBtn;//重置，搜索按钮
	ExpandableListView mExpandableListView;

	@Override
	public void findViews() {
		mExpandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		clearBtn = (Button) findViewById(R.id.remove_selected);
		searchBtn = (Button) findViewById(R.id.search_selected);
	}

	@Override
	public void setListeners() {
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning false leaves the list's own expand and collapse handling in place.
				return false;
			}
		});

		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
										long id) {
				return false;
			}
		});

		clearBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
	}

	@Override
	public void createViews() {
		setContentView(R.layout.activity_expand);
	}

	@Override
	public void initDatas() {
		setTitle("筛选");
		// initDatas reads strings from the bundle directly, so the activity must be started with
		// extras.
		bundle = this.getIntent().getExtras();
		catId = bundle.getString("catId");
		type = bundle.getString("type");
		sort = bundle.getString("sort");

		getType(catId,type);
	}


	//获取筛选类别
	public void getType(String catId,String type) {
		ApiClient.getInstance().request(ExpandListActivity.this, true, ApiClient.RequestType.GET, "search/" + catId + "/filter?type=" + type, null, new InvokeListener<List<SearchsBean>>() {
			@Override
			public void onComplete(List<SearchsBean> result) {
				if (result != null) {
					// An empty reply keeps any earlier searchList, and a null reply changes
					// nothing at all.
					if (!result.isEmpty()) {
						searchList = new ArrayList<SearchsBean>();
						searchList.addAll(result);
					}
					//搜索列表
					typeList = new ArrayList<String>();
					subsearchList = new ArrayList<SearchBean>();
					subtypeList = new ArrayList<String>();

					//搜索列表添加item
					for (int i = 0; searchList != null && i < searchList.size(); i++) {
						// The price group is added as a header only. The other branch also maps
						// the group's items as its children.
						if (searchList.get(i).getFilterTypeName().equals("价格")) {
							typeList.add(searchList.get(i).getFilterTypeName());
						} else {
							typeList.add(searchList.get(i).getFilterTypeName());
							//子item
							searchMap.put(searchList.get(i).getFilterTypeName(), searchList.get(i).getFilterItems());
						}
					}
					openAll();
				}
			}
		});
	}

	/**
	 * Builds a new adapter from typeList and searchMap each time, so any state held by the
	 * previous adapter is dropped. Before the first reply, typeList is null and nothing happens.
	 */
	private void openAll() {
		if (typeList!= null&&searchMap!= null) {
			mExpandableListViewAdapter = new ExpandableListViewAdapter(ExpandListActivity.this,typeList,searchMap);
			mExpandableListView.setAdapter(mExpandableListViewAdapter);
		}
	}

	private void searchAll() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.remove_selected:
				openAll();
				break;
			// 提交搜索
			case R.id.search_selected:
				searchAll();
				break;
		}
	}
}
