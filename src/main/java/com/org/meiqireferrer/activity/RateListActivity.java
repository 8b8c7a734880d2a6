/*
 * Shows a product's reviews as five swipeable pages, one per review filter, with a row of tabs
 * above the pager that stays in step with it. initDatas reads the product id and per-filter counts
 * from the launching intent, builds one FragmentRate per filter carrying the id and a numeric
 * type, and gives them to the pager through FragmentAdapter. initTabColumn then builds one tab per
 * title, and tabs and pages are paired by index. A tab click moves the pager, and a page change
 * calls selectTab, which records the index and marks only the matching tab as selected.
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.fragment.FragmentRate;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.view.TabTextViewMulti;
import com.org.meiqireferrer.webmodel.GoodsWebModel;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_rate)
public class RateListActivity extends TitleBarActivity {
	GoodsWebModel goodsWebModel;
	String goodsId;
	String[] titles;
	FragmentAdapter mAdapter;
	@ViewInject(R.id.view_pager)
	ViewPager mPager;
	@ViewInject(R.id.mRadioGroup_content)
	LinearLayout tabsContainer;
	private int mItemWidth = 0;
	private int columnSelectIndex = 0;
	boolean clicked = false;

	@Override
	public void initDatas() {
		this.setTitle("商品评价");
		goodsWebModel = new GoodsWebModel(this);
		Intent data = getIntent();
		goodsId = data.getStringExtra("goodsId");
		// Each title is a label and a count joined by a comma. A missing extra becomes 0, so with
		// no "commentGoodCount" the second tab reads "好评,0". Keep this order in step with the
		// fragment list below, because tab and page are matched by position.
		titles = new String[] { "全部,"+(data.getStringExtra("commentCount")==null?0:data.getStringExtra("commentCount")),
							 	"好评,"+(data.getStringExtra("commentGoodCount") ==null?0:data.getStringExtra("commentGoodCount")), 
							 	"中评,"+(data.getStringExtra("commentMediumCount") ==null?0:data.getStringExtra("commentMediumCount")), 
							 	"差评,"+(data.getStringExtra("commentBadCount") ==null?0:data.getStringExtra("commentBadCount")), 
							 	"有图,"+(data.getStringExtra("commentImageCount") ==null?0:data.getStringExtra("commentImageCount"))};
		// The five fragments differ only in their "type" argument, which runs 2, 3, 5, 6, 4 in tab
		// order. Reordering these blocks changes which filter each tab shows.
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		FragmentRate fragmentRate = new FragmentRate();
		Bundle arg=new Bundle();
		arg.putString("goodsId", goodsId);
		arg.putInt("type", 2);
		fragmentRate.setArguments(arg);
		fragments.add(fragmentRate);
		FragmentRate fragmentRate1 = new FragmentRate();
		Bundle arg1=new Bundle();
		arg1.putString("goodsId", goodsId);
		arg1.putInt("type", 3);
		fragmentRate1.setArguments(arg1);
		fragments.add(fragmentRate1);
		FragmentRate fragmentRate2 = new FragmentRate();
		Bundle arg2=new Bundle();
		arg2.putString("goodsId", goodsId);
		arg2.putInt("type", 5);
		fragmentRate2.setArguments(arg2);
		fragments.add(fragmentRate2);
		FragmentRate fragmentRate3 = new FragmentRate();
		Bundle arg3=new Bundle();
		arg3.putString("goodsId", goodsId);
		arg3.putInt("type", 6);
		fragmentRate3.setArguments(arg3);
		fragments.add(fragmentRate3);
		FragmentRate fragmentRate4 = new FragmentRate();
		Bundle arg4=new Bundle();
		arg4.putString("goodsId", goodsId);
		arg4.putInt("type", 4);
		fragmentRate4.setArguments(arg4);
		fragments.add(fragmentRate4);
		mAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
		mPager.setAdapter(mAdapter);
		// Splits the screen width evenly over the five titles with integer division, for example
		// 1080 / 5 = 216 pixels per item.
		mItemWidth = PublicUtil.getDeviceWidth() / titles.length;// 一个Item宽度为屏幕的

		initTabColumn();
	}

	private void initTabColumn() {
		// Clears any earlier tabs so that a repeated call does not append a second row.
		tabsContainer.removeAllViews();
		int count = titles.length;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Giving every tab weight 1 shares the row's width equally among them.
		params.weight = 1;
		for (int i = 0; i < count; i++) {
			TabTextViewMulti columnTextView = new TabTextViewMulti(this);
			columnTextView.setText(titles[i]);
			// Only the tab at columnSelectIndex starts selected, and that index is 0 at first.
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The inner loop's index also serves as the page index, because each tab is
					// added at child position i and the pages follow the same order.
					for (int i = 0; i < tabsContainer.getChildCount(); i++) {
						TabTextViewMulti localView = (TabTextViewMulti) tabsContainer
								.getChildAt(i);
						if (localView != v) {
							localView.setSelected(false);
						} else {
							localView.setSelected(true);
							
							mPager.setCurrentItem(i);
						}
					}

				}
			});
			mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {

					mPager.setCurrentItem(position);
					selectTab(position);
				}
			});
			tabsContainer.addView(columnTextView, i, params);
		}
	}

	/**
	 * Called from onPageSelected, so it runs for swipes as well as for tab clicks that move the
	 * pager.
	 */
	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		for (int j = 0; j < tabsContainer.getChildCount(); j++) {
			TabTextViewMulti checkView = (TabTextViewMulti) tabsContainer
					.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}
	}

	/**
	 * Serves the fragments in the order of the list it receives, and getCount is the list size,
	 * which is five here.
	 */
	class FragmentAdapter extends FragmentPagerAdapter {
		List<Fragment> fragmentList = new ArrayList<Fragment>();

		public FragmentAdapter(FragmentManager fm, List<Fragment> ls) {
			super(fm);
			this.fragmentList = ls;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}
}
