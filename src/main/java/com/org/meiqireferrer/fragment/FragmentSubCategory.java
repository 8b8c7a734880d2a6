/*
 * Loads the subcategories of the category named by the "catId" argument with a GET to
 * "category/subCategory/<catId>", then swaps the progress bar for a grid of them. Tapping a cell
 * opens the goods search results for that subcategory. findViews reads both the views and catId,
 * and initDatas sends the request, so the request relies on findViews having run first.
 */
package com.org.meiqireferrer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.activity.GoodsSearchResultActivity;
import com.org.meiqireferrer.adapter.CategoryAdapter;
import com.org.meiqireferrer.bean.SubCategories;
import com.org.meiqireferrer.bean.SubCategory;
import com.org.meiqireferrer.bean.SubCategorys;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;

import java.util.ArrayList;
import java.util.List;

public class FragmentSubCategory extends BaseFragment {
	
	private String catId;

	private GridView listView;
	
	private ProgressBar progressBar;
	
	private CategoryAdapter adapter;
	
	/**
	 * Owned by the fragment and shared with the adapter. It is cleared and refilled on each
	 * non-empty result, and the click handler indexes into it.
	 */
	private List<SubCategory> subCategoryList = new ArrayList<SubCategory>();

	@Override
	public void createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_sub_category, null);
		}
	}

	@Override
	public void findViews() {
		// The views and catId are read here, ahead of the request in initDatas.
		initView();
	}

	/**
	 * The grid's click listener is attached only in showSubView, once data has arrived.
	 */
	@Override
	public void setListeners() {
		
	}

	@Override
	public void initDatas() {
		getSubCategoryList();
	}
	
	private void initView() {

		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		listView = (GridView) rootView.findViewById(R.id.listView);
		
		catId = getArguments().getString("catId");
	}
	
	private void getSubCategoryList() {
		
		// For catId "12" the path is "category/subCategory/12"; no request parameters are sent.
		ApiClient.getInstance().request(getActivity(), true, ApiClient.RequestType.GET, "category/subCategory/" + catId, null, new InvokeListener<SubCategories>() {

			@Override
			public void onComplete(SubCategories result) {
				
				// A null or empty result leaves the progress bar showing and no adapter on the
				// grid.
				if(result != null && !result.getSubCategates().isEmpty()) {
					
					subCategoryList.clear();
					// Only the first element is used: it is cast to SubCategorys, and its own list
					// supplies the cells.
					subCategoryList.addAll(((SubCategorys) result.getSubCategates().get(0)).getSubCategates());
					
					showSubView();
				}
			}
		});
	}
	
	private void showSubView() {

		progressBar.setVisibility(View.GONE);
		adapter = new CategoryAdapter(getActivity(), subCategoryList);
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid has no header, so position indexes subCategoryList directly.
				Intent intent = new Intent();
				intent.setClass(getActivity(), GoodsSearchResultActivity.class);
				Bundle bundle = new Bundle();
				//将catId值传给商品列表界面
				SubCategory category = subCategoryList.get(position);
				bundle.putString("catId",category.getCatId());
				bundle.putString("catName",category.getCatName());
				// The search screen always starts with type "0" and sort "0", both passed as
				// strings.
				bundle.putString("type","0");
				bundle.putString("sort","0"); 
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
}
