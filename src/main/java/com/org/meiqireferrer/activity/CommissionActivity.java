/*
 * Shows the wallet screen: three commission fragments in a ViewPager with a tab indicator, plus a
 * title-bar action that opens InfoActivity on the settlement notes page. The notes URL is kept in
 * mCommissionUrl. It is first taken from the application's cached global resource and then
 * overwritten when a fresh GlobalWebModel fetch succeeds. Layout and view fields are bound through
 * xUtils annotations.
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;

import com.chanlytech.TabPageIndicator;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.adapter.BaseFragmentPagerAdapter;
import com.org.meiqireferrer.bean.GlobalResource;
import com.org.meiqireferrer.fragment.FragmentCommissionAll;
import com.org.meiqireferrer.fragment.FragmentCommissionNot;
import com.org.meiqireferrer.fragment.FragmentCommissionOver;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.webmodel.GlobalWebModel;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_commission)
public class CommissionActivity extends TitleBarActivity {

	@ViewInject(R.id.view_pager)
	ViewPager			mPager;

	@ViewInject(R.id.title_indicator)
	TabPageIndicator	tabPageIndicator;

	TabPagerAdapter		mAdapter;

	private String mCommissionUrl;
	
	@Override
	public void initDatas() {
		setTitle("我的钱包");
		setActionRightText("结算须知", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				intent.setClass(mContext, InfoActivity.class);
				// The field is read when the action is tapped, so the newest URL is sent; if
				// neither source has supplied one, it is null.
				intent.putExtra("url",mCommissionUrl);
				intent.putExtra("title","结算须知");
				startActivity(intent);
			}
		});
		
		// This order fixes the tab order and must match the titles array in TabPagerAdapter: all,
		// paid, unpaid.
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new FragmentCommissionAll());
		fragments.add(new FragmentCommissionOver());
		fragments.add(new FragmentCommissionNot());

		mAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
		mPager.setAdapter(mAdapter);
		// With three pages, a limit of 3 keeps every fragment alive instead of recreating it when
		// it is swiped away.
		mPager.setOffscreenPageLimit(3);

		
		// The indicator takes its tab titles from the pager's adapter, so the adapter is set
		// first.
		tabPageIndicator.setViewPager(mPager);
		tabPageIndicator.setCurrentItem(0);
		tabPageIndicator.notifyDataSetChanged();
		
		GlobalResource globalResource = MyApplication.getInstance().getGlobalResource();
		if (globalResource != null) {
			mCommissionUrl = globalResource.getReckoning_tips_url();
		}
		
		GlobalWebModel globalWebModel = new GlobalWebModel(this);
		globalWebModel.getGlobalResource(new CustomListener<GlobalResource>() {

			@Override
			public void onSuccess(GlobalResource msg) {
				if (msg!=null) {
					mCommissionUrl = msg.getReckoning_tips_url();
				}
			}

		});
	}

	class TabPagerAdapter extends BaseFragmentPagerAdapter {
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fragmentManager = fm;
		}

		public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragmentManager = fm;
			this.fragments = fragments;
			// A null list becomes an empty one, so getCount returns 0 instead of throwing.
			if (this.fragments == null) {
				this.fragments = new ArrayList<Fragment>();
			}
		}

		/**
		 * Instance initializers run before the constructor bodies, so titles is already set even
		 * though it is declared below them. Index i must match fragments.get(i); a fourth fragment
		 * would make getPageTitle throw ArrayIndexOutOfBoundsException.
		 */
		String[]		titles	= { "全部佣金", "已打款", "未打款" };
		FragmentManager	fragmentManager;
		List<Fragment>	fragments;

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}
