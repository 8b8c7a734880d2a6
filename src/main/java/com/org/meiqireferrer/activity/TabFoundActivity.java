/*
 * Shows a list of suits with attribute filters and pull-to-refresh, using the drawer that belongs
 * to the main screen. The filter bar is inflated twice: one copy is the list header, the other is
 * handed to PoppyViewHelper. Every count, button and selected label is written to both copies.
 * Tapping a filter button fills a child menu with that filter's options and opens the drawer owned
 * by MainActivity. Choosing an option passes it to the view model, which reports results through
 * onSuitLoaded and onFiltersLoaded.
 */
package com.org.meiqireferrer.activity;

import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fourmob.poppyview.PoppyViewHelper;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.adapter.FoundListAdapter;
import com.org.meiqireferrer.adapter.RightChildMenuAdapter;
import com.org.meiqireferrer.adapter.SideMenuAdapter;
import com.org.meiqireferrer.model.GoodsFilter;
import com.org.meiqireferrer.model.GoodsFilterItem;
import com.org.meiqireferrer.model.GoodsFilterTitle;
import com.org.meiqireferrer.model.Suit;
import com.org.meiqireferrer.ui.BaseActivity;
import com.org.meiqireferrer.ui.MainActivity;
import com.org.meiqireferrer.utils.Density;
import com.org.meiqireferrer.view.MyViewPager;
import com.org.meiqireferrer.viewModel.found.FoundVM;
import com.zenvetia.commons.DisplayUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_tab_found)
public class TabFoundActivity extends BaseActivity implements
		View.OnClickListener, FoundVM.Listener {
	@ViewInject(R.id.listView)
	ListView caseList;

	View mTopView = null;
	View mHeadView = null;

	PoppyViewHelper mPoppyViewHelper;

	RightChildMenuAdapter menuChildAdapter = null;
	List<GoodsFilterItem> mChildMenuData = new ArrayList<GoodsFilterItem>();
	List<Suit> listData = new ArrayList<Suit>();
	/**
	 * Same list object as the tapped filter title's items, so selection flags set through it stay
	 * on that title.
	 */
	List<GoodsFilterItem> currentGoodsFilters;

	DrawerLayout drawerMenu;
	View layoutMenuContainer;
	MyViewPager viewPager;
	View menuChildView;
	ListView menuChildList;
	TextView textChildTitle;
	List<View> menuViews = new ArrayList<View>();
	SideMenuAdapter viewPagerAdapter;

	TextView textCount1, textCount2;
	LinearLayout layoutAttrContainer1, layoutAttrContainer2;
	TextView currentAttrText1;
	TextView currentAttrText2;

	FoundListAdapter foundListAdapter;
	private int page = 1;

	FoundVM vm;

	@Override
	public void findViews() {
		super.findViews();
		mTopView = View.inflate(this, R.layout.foundtopview, null);
		mHeadView = View.inflate(this, R.layout.foundtopview, null);
		mPoppyViewHelper = new PoppyViewHelper(this);

		// The drawer, its container and the pager come from static fields on MainActivity, so that
		// activity must have set them before this runs.
		drawerMenu = MainActivity.drawerMenu;
		layoutMenuContainer = MainActivity.layoutMenuContainer;
		viewPager = MainActivity.viewPager;
		menuChildView = View.inflate(this, R.layout.layout_right_childmenu,
				null);
		menuChildView.findViewById(R.id.imgBack).setVisibility(View.GONE);
		menuChildView.findViewById(R.id.imgClose).setOnClickListener(this);
		menuChildList = (ListView) menuChildView.findViewById(R.id.menuList);
		textChildTitle = (TextView) menuChildView.findViewById(R.id.textTitle);
		initrefresh();
	}

	@Override
	public void initDatas() {

		vm = new FoundVM(this);
		vm.setListener(this);

		// Called here after the view model exists; the refresh handler set up inside findViews
		// uses vm.
		findViews();

		menuChildAdapter = new RightChildMenuAdapter(menuChildList,
				mChildMenuData, R.layout.list_item_childmenu);
		menuChildList.setAdapter(menuChildAdapter);
		menuChildList
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// currentGoodsFilters is set by attrClickListener, so a tap here assumes a
						// filter button was tapped first.
						GoodsFilterItem currentItem = currentGoodsFilters
								.get(position);
						for (GoodsFilterItem filterItem : currentGoodsFilters) {
							// Options equal to the tapped one become selected and all others are
							// cleared.
							boolean selected = currentItem.equals(filterItem);
							filterItem.setSelected(selected);
						}
						if (position == 0) {
							// The first option's value is shown without its first two characters,
							// while other options show their full value, e.g. a value "ab123" at
							// position 0 shows "123".
							currentAttrText1.setText(currentItem
									.getAttr_value().substring(2));
							currentAttrText2.setText(currentItem
									.getAttr_value().substring(2));
						} else {
							currentAttrText1.setText(currentItem
									.getAttr_value());
							currentAttrText2.setText(currentItem
									.getAttr_value());
						}
						vm.clickAttrCommand(currentItem);
						drawerMenu.closeDrawer(layoutMenuContainer);
					}
				});

		// Must run after findViews, since it reads from the two inflated filter bars.
		find();

		viewPagerAdapter = new SideMenuAdapter();
		viewPager.setAdapter(viewPagerAdapter);

		// Header added before setAdapter, which ListView on older platform versions requires.
		caseList.addHeaderView(mHeadView);
		foundListAdapter = new FoundListAdapter(caseList, listData,
				R.layout.list_item_found);
		caseList.setAdapter(foundListAdapter);

		vm.initCommand();

		mPoppyViewHelper.createPoppyViewOnListView(caseList, mTopView,
				mHeadView, null);

	}

	private void initrefresh() {
		final PtrFrameLayout ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.fragment_ptr_home_ptr_frame);
		final StoreHouseHeader header = new StoreHouseHeader(this);
		header.setPadding(0, DisplayUtil.dip2px(this, 20), 0,
				DisplayUtil.dip2px(this, 20));

		header.initWithString("MeiQi");
		header.setTextColor(0xff000000);

		ptrFrameLayout.disableWhenHorizontalMove(true);
		ptrFrameLayout.setDurationToCloseHeader(1500);

		ptrFrameLayout.setHeaderView(header);
		ptrFrameLayout.addPtrUIHandler(header);

		ptrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// Checks caseList rather than the frame's own content view, so a pull starts only
				// when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						caseList, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A refresh always restarts at the first page.
				page = 1;
				vm.getSuitlist(page + "");
				// The header closes after a fixed 1500 ms whether or not the request has returned.
				ptrFrameLayout.postDelayed(new Runnable() {

					@Override
					public void run() {

						ptrFrameLayout.refreshComplete();
					}
				}, 1500);

			}
		});
	}

	private void find() {
		textCount1 = (TextView) mTopView.findViewById(R.id.textCount);
		textCount2 = (TextView) mHeadView.findViewById(R.id.textCount);

		layoutAttrContainer1 = (LinearLayout) mTopView
				.findViewById(R.id.layoutAttrContainer);
		layoutAttrContainer2 = (LinearLayout) mHeadView
				.findViewById(R.id.layoutAttrContainer);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgClose:
			drawerMenu.closeDrawer(layoutMenuContainer);
			break;
		}
	}

	View.OnClickListener attrClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			viewPager.setAdapter(viewPagerAdapter);
			// The pager is left with a single page, the child menu, before reLoadViews hands it
			// the list.
			menuViews.clear();
			menuViews.add(menuChildView);
			// Looks up the tapped button's counterpart in each bar so the option handler can
			// update both labels.
			currentAttrText1 = (TextView) mTopView.findViewById(v.getId());
			currentAttrText2 = (TextView) mHeadView.findViewById(v.getId());
			GoodsFilterTitle attrTitle = (GoodsFilterTitle) v.getTag();
			mChildMenuData.clear();
			currentGoodsFilters = attrTitle.getItems();
			// mChildMenuData gets its own list of the same item objects, so selection changes made
			// through currentGoodsFilters show through the adapter too.
			mChildMenuData.addAll(attrTitle.getItems());
			menuChildList.setAdapter(menuChildAdapter);
			menuChildAdapter.notifyDataSetChanged();
			textChildTitle.setText(attrTitle.getAttr_name());
			viewPagerAdapter.reLoadViews(menuViews);
			MainActivity.openMenu();
		}
	};

	@Override
	public void onSuitLoaded(List<Suit> dataList) {
		if (dataList != null) {
			listData.clear();
			listData.addAll(dataList);
			foundListAdapter.notifyDataSetChanged();
			// The count is the number of suits in this result, e.g. 12 suits gives "12套".
			textCount1.setText(dataList.size() + "套");
			textCount2.setText(dataList.size() + "套");
		} else {
			// A null result empties the list and shows a zero count.
			listData.clear();
			foundListAdapter.notifyDataSetChanged();
			textCount1.setText("0套");
			textCount2.setText("0套");
		}
	}

	@Override
	public void onFiltersLoaded(GoodsFilter goodsFilter) {
		if (goodsFilter != null) {
			// Buttons are 50 dp tall and split the bar width equally through weight 1.
			int height = Density.dip2px(this, 50);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, height);
			layoutParams.weight = 1;
			// Clearing both bars first means a repeated filter load replaces the buttons instead
			// of adding more.
			layoutAttrContainer1.removeAllViews();
			layoutAttrContainer2.removeAllViews();
			// both headers share the same ids so a click can find its twin
			int i = 10086;
			for (GoodsFilterTitle goodsFilterTitle : goodsFilter.getItems()) {
				if (goodsFilterTitle.getItems() != null
						&& goodsFilterTitle.getItems().size() != 0) {
					// The first option of each filter starts selected; filters with no options
					// skip this but still get a button.
					goodsFilterTitle.getItems().get(0).setSelected(true);
				}
				TextView textView = (TextView) View.inflate(this,
						R.layout.layout_item_goods_attr, null);
				textView.setText(goodsFilterTitle.getAttr_name());
				// The tag carries the filter title that attrClickListener reads back.
				textView.setTag(goodsFilterTitle);
				textView.setOnClickListener(attrClickListener);
				textView.setId(i);
				layoutAttrContainer1.addView(textView, layoutParams);

				TextView textView2 = (TextView) View.inflate(this,
						R.layout.layout_item_goods_attr, null);
				textView2.setText(goodsFilterTitle.getAttr_name());
				textView2.setTag(goodsFilterTitle);
				textView2.setOnClickListener(attrClickListener);
				textView2.setId(i);
				layoutAttrContainer2.addView(textView2, layoutParams);
				// Ids rise by one per filter, so each button within one bar has its own id.
				i++;
			}
		}
	}

	@Override
	public void onError(String error) {
		// Errors are only logged; the list and filters keep their current state.
		Log.e("tabfoundactivity:", error);
	}
}
