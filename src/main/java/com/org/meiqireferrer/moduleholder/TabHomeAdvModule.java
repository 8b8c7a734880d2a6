/*
 * Runs the home-tab banner carousel: it sizes the module's root view to the screen width, fills a
 * ViewPager with one image page per HomeBanner, and opens a screen or sends a notification when a
 * banner is tapped. updateDatas installs a new adapter and starts auto-flipping. A Timer thread
 * moves mCurrentIndex forward and messages mHandler, which turns the pager on the thread that
 * created it. The page listener writes the user's position back into mCurrentIndex, so the timer
 * carries on from the page the user chose. At rest, a drag past either end wraps to the other end.
 */
package com.org.meiqireferrer.moduleholder;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.activity.GoodsSearchResultActivity;
import com.org.meiqireferrer.activity.goods.GoodsDetailMainActivity;
import com.org.meiqireferrer.activity.suit.SuitDetailActivity;
import com.org.meiqireferrer.model.HomeBanner;
import com.org.meiqireferrer.ui.BaseActivity;
import com.org.meiqireferrer.utils.ImageUrlUtils;
import com.zenvetia.framework.observer.ObserverCenter;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

public class TabHomeAdvModule extends BaseModuleHolder {
	/**
	 * Width divided by height, used for both the root view height and each image's aspect ratio so
	 * the pictures fill the module exactly.
	 */
	private static final float WIDTH_HEIGHT_RATE = 1.8f;
	@ViewInject(R.id.view_pager)
	private ViewPager mViewpager;
	@ViewInject(R.id.indicator)
	private CircleIndicator mIndicator;

	/**
	 * Delay before the first flip and the period between flips, in milliseconds; read only when
	 * startFlip creates the timer.
	 */
	public long mFlipSepTime = 5000L;
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Guards startFlip so repeated calls never create a second timer; stopFlip clears it.
	 */
	private boolean isFlip = false;
	private LayoutInflater mLayoutInflater;
	private Handler mHandler;
	/**
	 * Written by the timer thread and by onPageSelected, and read by mHandler as the target page.
	 */
	private int mCurrentIndex = 0;
	private DraweePagerAdapter mAdapter;

	public TabHomeAdvModule(BaseActivity act) {
		super(act);
		mLayoutInflater = LayoutInflater.from(act);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.module_tab_home_adv;
	}

	@Override
	protected void initViews() {
		// 1080 px wide gives (int)(1080 / 1.8) = 600 px tall.
		resetRootViewHeight();
		// A no-argument Handler binds to the looper of the calling thread, so setCurrentItem runs
		// there rather than on the Timer thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				mViewpager.setCurrentItem(mCurrentIndex, true);
			}
		};
	}

	private void resetRootViewHeight(){
		int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = (int) (screenWidth / WIDTH_HEIGHT_RATE);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(screenWidth, screenHeight);
		mRootView.setLayoutParams(lp);
	}
	public void startFlip() {
		if (!isFlip) {
			isFlip = true;
			mTimer = new Timer();
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// Wraps past the last page: with 3 banners, index 2 becomes 3, which is >= 3,
					// so it resets to 0.
					mCurrentIndex++;
					if (mCurrentIndex >= mAdapter.getCount()) {
						mCurrentIndex = 0;
					}
					mHandler.sendEmptyMessage(0);
				}
			};
			// First tick comes after one full period: with 5000 ms the first flip is at 5 s, then
			// every 5 s.
			mTimer.scheduleAtFixedRate(mTimerTask, mFlipSepTime, mFlipSepTime);
		}
	}

	public void stopFlip() {
		isFlip = false;

		// Cancels both the task and the timer and drops the references, so a later startFlip
		// builds fresh ones.
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}

		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	public void updateDatas(List<HomeBanner> uris) {
		try {
			// Each call builds a new adapter over the given list, keeping a reference to the list
			// rather than a copy.
			mAdapter = new DraweePagerAdapter(uris);
			mViewpager.setAdapter(mAdapter);
			mIndicator.setViewPager(mViewpager);
			mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				boolean isScrolled = false;

				@Override
				public void onPageSelected(int position) {
					// Keeps the timer in step with manual swipes, so the next auto flip starts
					// from this page.
					mCurrentIndex = position;
				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int status) {
					// State 1 is dragging, 2 is settling, 0 is idle. A drag that never reaches
					// settling leaves isScrolled false, so at rest on the last page the pager
					// jumps to 0, and on the first page it jumps to the last.
					switch (status) {
					case 0:
						if (mViewpager.getCurrentItem() == mViewpager
								.getAdapter().getCount() - 1 && !isScrolled) {
							mViewpager.setCurrentItem(0);
						} else if (mViewpager.getCurrentItem() == 0
								&& !isScrolled) {
							mViewpager.setCurrentItem(mViewpager.getAdapter()
									.getCount() - 1);
						}
						break;
					case 1:
						isScrolled = false;
						break;
					case 2:
						isScrolled = true;
						break;
					}
				}
			});

			// Has no effect if flipping is already running, so the existing timer keeps its
			// schedule with the new adapter.
			startFlip();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class DraweePagerAdapter extends PagerAdapter {
		private List<HomeBanner> mDatas;

		public DraweePagerAdapter(List<HomeBanner> uris) {
			this.mDatas = uris;
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own inflated view, so identity comparison matches it
			// and destroyItem can remove it directly.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

		}

		@Override
		public Object instantiateItem(ViewGroup viewGroup, int position) {
			final HomeBanner item = mDatas.get(position);
			// Inflated with no parent, then added to the pager below with match-parent size.
			View view = mLayoutInflater.inflate(
					R.layout.layout_banner_imageview, null);
			SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view
					.findViewById(R.id.ivBanner);
			// Uses the same ratio as the root height, so the image height equals the module
			// height.
			simpleDraweeView.setAspectRatio(WIDTH_HEIGHT_RATE);
			Uri uri = ImageUrlUtils.getUri(item.getAd_pic(), ImageUrlUtils.ImageType.BANNER);
			simpleDraweeView.setImageURI(uri);
			simpleDraweeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onClickBanner(item);
				}

			});
			try {
				viewGroup.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		private void onClickBanner(HomeBanner item) {
			// Dispatches on the banner's ad_zx code. "1" and "5" post a "changeTab" notification
			// differing only in the first argument (2 vs 1). "2" and "4" both open goods detail
			// with goodsId, "3" opens suit detail with suitId, and "6" opens search results with
			// keyword. Any other code does nothing.
			switch (item.getAd_zx()) {
			case "1":
				ObserverCenter.notify(2, "changeTab",
						true);
				break;
			case "2":
				Intent intent = new Intent(mContext,
						GoodsDetailMainActivity.class);
				intent.putExtra("goodsId", item.getAd_id_values());
				mContext.startActivity(intent);
				break;
			case "3":
				Intent intentSuit = new Intent(mContext,
						SuitDetailActivity.class);
				intentSuit.putExtra("suitId", item.getAd_id_values());
				mContext.startActivity(intentSuit);
				break;
			case "4":
				Intent goodsIntent = new Intent(mContext, GoodsDetailMainActivity.class);
				goodsIntent.putExtra("goodsId", item.getAd_id_values());
				mContext.startActivity(goodsIntent);
				break;
			case "5":
				ObserverCenter.notify(1,"changeTab",true);
				break;
			case "6":
				Intent searchIntent = new Intent(mContext, GoodsSearchResultActivity.class);
				searchIntent.putExtra("keyword", item.getAd_id_values());
				mContext.startActivity(searchIntent);
				break;
			default:
			}
		}
	}
}
