/*
 * Shows one suit as two stacked panes: an image pane (BigImageModule) in layoutUp and a detail
 * pane (SuitDetailInfoModule) in layoutDown. SuitDetailVM loads the suit and similar suits and
 * calls back into this activity, which feeds both modules. Touch events first pass through a
 * gesture detector. An upward drag sets isFlipUp, and a following vertical fling on the image pane
 * opens the detail pane. A downward drag while the detail pane is scrolled to the top, or Back,
 * returns to the image pane. The image pane lets the sensor rotate the screen and goes full screen
 * in landscape; the detail pane is locked to portrait.
 */
package com.org.meiqireferrer.activity.suit;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.model.SimilarSuit;
import com.org.meiqireferrer.model.SuitDetail;
import com.org.meiqireferrer.moduleholder.BigImageModule;
import com.org.meiqireferrer.moduleholder.SuitDetailInfoModule;
import com.org.meiqireferrer.ui.BaseActivity;
import com.org.meiqireferrer.viewModel.SuitDetail.SuitDetailVM;
import com.org.meiqireferrer.webmodel.GoodsWebModel;

import java.util.List;

import me.relex.photodraweeview.OnFlipGestureListener;

/**
 * initDatas calls findViewById without calling setContentView, so it relies on this layout being
 * applied before it runs.
 */
@ContentView(R.layout.activity_suit_detail)
public class SuitDetailActivity extends BaseActivity implements
        SuitDetailVM.Listener, OnFlipGestureListener {

    // 详情模块
    private SuitDetailInfoModule mDetaiInfoModule;
    // 大图模块
    private BigImageModule mTopBigImageModule;

    private LinearLayout layoutUp, layoutDown;
    private GoodsWebModel mGoodsWebModel;
    private List<SuitDetail> mBigImageDatas;

    /**
     * Set at the first pause and never cleared, so every later resume rebuilds the image module at
     * its current position.
     */
    private boolean isStoped = false;
    /**
     * Starts true because the screen opens on the image pane. showBigImagePage and showDetailPage
     * invert it rather than assign it, so the two calls must alternate to keep the flag in step
     * with the panes.
     */
    private boolean isBigImagePage = true;

    private GestureDetector detector;

    /**
     * Remembers whether the last vertical drag went up; onFlingVertical reads it so that only an
     * upward gesture opens the detail pane.
     */
    private boolean isFlipUp = false;

    @Override
    public void createViews() {
        super.createViews();
        // Sets the initial full-screen state from the orientation at creation;
        // onConfigurationChanged handles later rotations.
        int orientationVal = getResources().getConfiguration().orientation;
        if (orientationVal == Configuration.ORIENTATION_LANDSCAPE) {
            // 如果是横屏，全屏
            fullScreen(true);
        } else {
            // 如果是竖屏
            fullScreen(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isStoped) {
            mTopBigImageModule.updateDatas(mBigImageDatas,
                    mTopBigImageModule.getCurrentPostion());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isStoped = true;
    }

    @Override
    protected void onDestroy() {
        if (mDetaiInfoModule != null)
            mDetaiInfoModule.removeCartImageView();
        super.onDestroy();
    }

    @Override
    public void initDatas() {
        // Fed every touch event from dispatchTouchEvent.
        detector = new GestureDetector(myGesture);
        layoutUp = (LinearLayout) findViewById(R.id.layoutUp);
        layoutDown = (LinearLayout) findViewById(R.id.layoutDown);

        mTopBigImageModule = new BigImageModule(this, false);
        mDetaiInfoModule = new SuitDetailInfoModule(this);

        layoutUp.addView(mTopBigImageModule.getRootView());
        layoutDown.addView(mDetaiInfoModule.getRootView());

        // The suit id comes from the "suitId" extra, which SuitMainActivity forwards when it
        // embeds this screen.
        String suitId = getIntent().getStringExtra("suitId");
        mGoodsWebModel = new GoodsWebModel(this);

        mSuitDetailVM = new SuitDetailVM(this);
        mSuitDetailVM.setListener(this);
        // Both requests are issued together; their results arrive through onGoodsLoaded and
        // onSimilarSuitList in whatever order they complete.
        mSuitDetailVM.getSuitDetail(suitId);
        mSuitDetailVM.getSimliarSuit(suitId);

        mDetaiInfoModule.setViewModel(mSuitDetailVM);
    }

    @Override
    public void onGoodsLoaded(List<SuitDetail> data) {
        // Kept so that resume and rotation can rebuild the images; a fresh load always starts at
        // position 0.
        mBigImageDatas = data;
        mTopBigImageModule.updateDatas(mBigImageDatas, 0);
        mDetaiInfoModule.updateDatas(data);
    }

    @Override
    public void onSimilarSuitList(List<SimilarSuit> data) {
        // Only the first similar suit is used by both modules; a null or empty list changes
        // nothing.
        if (data != null && data.size() != 0) {
            mTopBigImageModule.getSimilarRecommendModule().updateDatas(
                    data.get(0));
            mDetaiInfoModule.updateSimilarSuitDatas(data.get(0));
        }
    }

    @Override
    public void addSuitToCartCompleted(String message) {
        this.showToast(message);
        // 更新购物车图标数目
        mGoodsWebModel.getCartGoods(null);
    }

    @Override
    public void onError(String message) {
        this.showToast(message);
    }

    private SuitDetailVM mSuitDetailVM;

    /* 手势事件处理 */
    private GestureDetector.OnGestureListener myGesture = new GestureDetector.OnGestureListener() {

        // The threshold is measured in raw pixels between the down event and the current event.
        private static final int MOVE_DISTANCE = 50;// 触发滑动事件的滑动距离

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
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // The displacement is measured from the down event e1, not from the last step. For
            // example, a drag from (100,300) to (120,380) has dx 20 and dy 80: it is not
            // horizontal, so it counts as downward and may return to the image pane. Every path
            // returns false, so the detector never consumes the touch.
            if (e2.getX() - e1.getX() > MOVE_DISTANCE
                    || e1.getX() - e2.getX() > MOVE_DISTANCE) {
                return false;
            } else if (e2.getY() - e1.getY() > MOVE_DISTANCE) {// 手指向下移动

                isFlipUp = false;
                if (!isBigImagePage && mDetaiInfoModule.isScrollTop()) { // 向下拉
                    showBigImagePage();
                }
            } else if (e1.getY() - e2.getY() > MOVE_DISTANCE) {// 手指向上移动
                isFlipUp = true;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;
        }

    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each event before normal dispatch, so gestures are tracked even when a
        // child view handles the touch. Any exception is printed and the event is reported as
        // unhandled.
        boolean bRet = false;
        try {
            detector.onTouchEvent(ev);
            bRet = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * 全屏设置
     *
     * @param enable
     */
    private void fullScreen(boolean enable) {
        // Landscape adds FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS; any other orientation clears
        // both.
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The image module is told false for landscape and true otherwise, then reloaded at its
        // current position so the shown image does not jump back to the first one.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen(true);
            mTopBigImageModule.updataConfigChanged(false);
            mTopBigImageModule.updateDatas(mBigImageDatas,
                    mTopBigImageModule.getCurrentPostion());
        } else {
            fullScreen(false);
            mTopBigImageModule.updataConfigChanged(true);
            mTopBigImageModule.updateDatas(mBigImageDatas,
                    mTopBigImageModule.getCurrentPostion());
        }
    }

    public void showBigImagePage() {
        // Lets the sensor rotate the screen while images are shown; showDetailPage locks portrait
        // again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        isBigImagePage = !isBigImagePage;
        layoutDown.setVisibility(View.GONE);
        layoutDown.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.slide_out_to_bottom));
    }

    public void showDetailPage() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        isBigImagePage = !isBigImagePage;
        layoutDown.setVisibility(View.VISIBLE);
        layoutDown.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.slide_in_from_bottom));
    }

    @Override
    public void onFlingVertical(float startX, float startY, float velocityX,
                                float velocityY) {
        // All three conditions must hold: the image pane is showing, the image module allows the
        // switch, and the last drag went up.
        if (isBigImagePage && mTopBigImageModule.isCanShowDetail() && isFlipUp)
            showDetailPage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // From the detail pane, Back returns to the image pane instead of leaving the screen.
            if (!isBigImagePage) {
                showBigImagePage();
            } else {
                this.onBackPressed();
            }
            return true;
        }

        // Only Back is consumed; it is routed to the pane switch or onBackPressed.
        return super.onKeyDown(keyCode, event);
    }

    public SuitDetailVM getSuitDetailVM() {
        return mSuitDetailVM;
    }

    public void setmSuitDetailVM(SuitDetailVM mSuitDetailVM) {
        this.mSuitDetailVM = mSuitDetailVM;
    }


}
