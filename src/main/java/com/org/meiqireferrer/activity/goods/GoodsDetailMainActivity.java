/*
 * Hosts the product detail screen, which stacks a big-image module over a detail module that
 * slides in and out below it. initDatas builds both modules and asks GoodsDetailVM for data keyed
 * by the "goodsId" extra; results come back through the Listener callbacks. Every touch passes
 * through the GestureDetector before normal dispatch. A downward drag returns from the detail page
 * to the image page. An upward drag only sets isFlipUp, which a later vertical fling needs before
 * it opens the detail page. isBigImagePage tracks the current page, and the Back key and rotation
 * read it too.
 */
package com.org.meiqireferrer.activity.goods;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.Goods;
import com.org.meiqireferrer.model.FavorableSuit;
import com.org.meiqireferrer.model.SimiliarGoods;
import com.org.meiqireferrer.moduleholder.BigImageModule;
import com.org.meiqireferrer.moduleholder.GoodsDetailModule;
import com.org.meiqireferrer.ui.BaseActivity;
import com.org.meiqireferrer.viewModel.goods.GoodsDetailVM;

import java.util.List;

import me.relex.photodraweeview.OnFlipGestureListener;

/**
 * The layout is injected by annotation, so drawerMenu is bound before initDatas hands it to
 * GoodsDetailModule.
 */
@ContentView(R.layout.activity_goods_detail)
public class GoodsDetailMainActivity extends BaseActivity implements GoodsDetailVM.Listener, OnFlipGestureListener {

	@ViewInject(R.id.drawer_menu)
	DrawerLayout drawerMenu;

	private BigImageModule mTopBigImageModule;
	private GoodsDetailModule mDetaiInfoModule;


	private GoodsDetailVM mGoodsDetailVM;
	private LinearLayout layoutDown;
	private LinearLayout layoutUp;
	private Goods mBigImageDatas;

	/**
	 * Set by the most recent vertical drag: true when it went up, false when it went down.
	 * onFlingVertical reads it to tell an upward fling from a downward one.
	 */
	private boolean isFlipUp = false;

	/**
	 * Starts true because the detail layout begins on the image page. Only showBigImagePage and
	 * showDetailPage flip it.
	 */
	private boolean isBigImagePage = true;
	
	/**
	 * While true, neither swipe direction switches pages.
	 */
	public boolean isDrawerMenu = false;
	@Override
	public void createViews() {
		super.createViews();

		// Applies the same full-screen rule as onConfigurationChanged, so the window is right even
		// when the screen opens in landscape.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			fullScreen(true);
		} else {
			fullScreen(false);
		}


	}

	@Override
	public void initDatas() {
		// Built before any touch arrives, since dispatchTouchEvent uses it on every event.
		detector = new GestureDetector(myGesture);
		layoutUp = (LinearLayout) findViewById(R.id.layoutUp);
		layoutDown = (LinearLayout) findViewById(R.id.layoutDown);
		mTopBigImageModule = new BigImageModule(this,true);
		
		mDetaiInfoModule = new GoodsDetailModule(this,drawerMenu);

		layoutUp.addView(mTopBigImageModule.getRootView());
		layoutDown.addView(mDetaiInfoModule.getRootView());

		// The same id keys both requests, and each result arrives later on its own callback.
		String goodsId = getIntent().getStringExtra("goodsId");

		mGoodsDetailVM = new GoodsDetailVM(this);
		mGoodsDetailVM.setListener(this);
		mGoodsDetailVM.getFavorableSuit(goodsId);
		mGoodsDetailVM.getSimliarGoodsList(goodsId);

	}

	@Override
	public void onSimilarGoodsList(List<SimiliarGoods> datas) {

		// Only the first entry of the list is passed to the similar-recommend module.
		mTopBigImageModule.getSimilarRecommendModule().updateDatas(datas.get(0));

	}

	@Override
	public void onFavorableSuit(List<FavorableSuit> datas) {

	}

	private GestureDetector detector;

	private GestureDetector.OnGestureListener myGesture = new GestureDetector.OnGestureListener() {

		// Threshold in pixels, measured from the first down event to the current event of the
		// drag, not between scroll steps.
		private static final int MOVE_DISTANCE = 30;

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Horizontal checks come first, so a drag that moved 40 right and 100 down takes the
			// left-to-right branch and leaves isFlipUp unchanged.
			if (e2.getX() - e1.getX() > MOVE_DISTANCE) {
				/**
				 * 左->右
				 */

			} else if (e1.getX() - e2.getX() > MOVE_DISTANCE) {
				/**
				 * 右->左
				 */
			} else if (e2.getY() - e1.getY() > MOVE_DISTANCE) {
				/**
				 * 上->下
				 */

				isFlipUp = false;

				// Goes back to the image page only from the detail page, with its content scrolled
				// to the top and the drawer closed.
				if (!isBigImagePage && mDetaiInfoModule.isReachTop()&&!isDrawerMenu) {
					showBigImagePage();
				}

			} else if (e1.getY() - e2.getY() > MOVE_DISTANCE) {
				/**
				 * 下->上
				 */

				isFlipUp = true;
			}
			// The detector's result is ignored by dispatchTouchEvent, so this return does not stop
			// the event from reaching child views.
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			return false;
		}

	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		boolean isDispatch = false;
		try {
			// Runs before the normal dispatch, so drags are seen even when a child view consumes
			// the events. An exception in either call is printed and the event is reported as
			// unhandled.
			detector.onTouchEvent(ev);

			isDispatch = super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isDispatch;

	}

	@Override
	public void onError(String msg) {

	}

	@SuppressWarnings("deprecation")
	public void showBigImagePage() {
		// Lets the image page follow the sensor orientation, while the detail page is locked to
		// portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

		// Toggles instead of setting true. It stays correct because every caller checks
		// !isBigImagePage first, and showDetailPage's caller checks the opposite.
		isBigImagePage = !isBigImagePage;

		layoutDown.setVisibility(View.GONE);
		layoutDown.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom));

	}

	@SuppressWarnings("deprecation")
	public void showDetailPage() {

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		isBigImagePage = !isBigImagePage;

		layoutDown.setVisibility(View.VISIBLE);
		layoutDown.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom));

	}

	/**
	 * Keeps the goods so that a rotation can render them again, starting at image 0.
	 */
	public void onGoodsBigImageLoaded(Goods e) {

		mBigImageDatas = e;

		mTopBigImageModule.updateDatas((Goods) mBigImageDatas, 0);

	}

	@Override
	public void onFlingVertical(float startX, float startY, float velocityX, float velocityY) {

		// Needs the preceding drag to have gone up, the image module to allow it, and the drawer
		// to be closed.
		if (isBigImagePage && mTopBigImageModule.isCanShowDetail() && isFlipUp&&!isDrawerMenu) {
			showDetailPage();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isBigImagePage) {
				showBigImagePage();
			} else {
				onBackPressed();
			}
			return true;
		}

		// Only Back is consumed. Back leaves the detail page for the image page and only exits
		// from the image page.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Both branches render again at the module's current position, so the image that was
		// showing stays on screen after the layout flag changes.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			fullScreen(true);
			mTopBigImageModule.updataConfigChanged(false);
			mTopBigImageModule.updateDatas(mBigImageDatas, mTopBigImageModule.getCurrentPostion());
		} else {
			fullScreen(false);
			mTopBigImageModule.updataConfigChanged(true);
			mTopBigImageModule.updateDatas(mBigImageDatas, mTopBigImageModule.getCurrentPostion());
		}
	}

	private void fullScreen(boolean enable) {
		if (enable) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Landscape adds FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS, and the other branch
			// clears both.
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
	@Override
	protected void onDestroy() {

		// Null checks cover an activity destroyed before initDatas created the modules.
		if(mDetaiInfoModule!=null)
		{
			mDetaiInfoModule.removeCartImageView();
		}
		if(mTopBigImageModule!=null)
		{
			mTopBigImageModule.removeCartImageView();
		}

		super.onDestroy();
	}

}
