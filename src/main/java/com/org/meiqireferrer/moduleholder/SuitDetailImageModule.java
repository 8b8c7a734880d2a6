/*
 * Shows the pictures of a suit as a swipeable image pager at the top of the detail screen, with
 * the root view's height set from the screen width. updateDatas installs a DraweePagerAdapter over
 * the given list and binds the circle indicator to the pager. Each selected page is handed back to
 * the owning SuitDetailInfoModule so it can redraw its text, prices and goods thumbnails for that
 * page. The owning info module supplies the context and receives every page change.
 */
package com.org.meiqireferrer.moduleholder;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.model.SuitDetail;
import com.org.meiqireferrer.utils.ImageUrlUtils;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;
import me.relex.photodraweeview.MultiTouchViewPager;

public class SuitDetailImageModule extends BaseModuleHolder {

    @ViewInject(R.id.view_pager)
    private MultiTouchViewPager mViewpager;
    @ViewInject(R.id.indicator)
    private CircleIndicator mIndicator;
    private LayoutInflater mLayoutInflater;
    /**
     * Width divided by height; 1.05 makes each picture slightly wider than tall.
     */
    private static final float WIDTH_HEIGHT_RATE = 1.05f; // 宽高比例
    /**
     * Owning detail module that gets the data of each newly selected page.
     */
    private SuitDetailInfoModule mMainDetail;

    public SuitDetailImageModule(SuitDetailInfoModule mainInfo) {
        super(mainInfo.getContext());
        mLayoutInflater = LayoutInflater.from(mainInfo.getContext());
        mMainDetail = mainInfo;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_suit_detail_image;
    }

    @Override
    protected void initViews() {
        resetRootViewHeight();
    }

    /**
     * 按宽高比例重置根视图的高度
     */
    private void resetRootViewHeight() {
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = (int) (screenWidth / WIDTH_HEIGHT_RATE);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(screenWidth, screenHeight);
        mRootView.setLayoutParams(lp);
    }

    /** update data */
    public void updateDatas(final List<SuitDetail> uris) {
        try {
            mViewpager.setAdapter(new DraweePagerAdapter(uris));
            mIndicator.setViewPager(mViewpager);
            // The listener is given to the indicator, not the pager, and only onPageSelected does
            // work: it looks up the same list the adapter shows, by position.
            final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    mMainDetail.refreshUiByPageData(uris.get(position));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            mIndicator.setOnPageChangeListener(onPageChangeListener);
            mViewpager.setCanScroll(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pages are plain views: instantiateItem returns the inflated view itself, which is why
     * isViewFromObject can compare by identity and destroyItem can remove the object as a View.
     */
    public class DraweePagerAdapter extends PagerAdapter {


        private List<SuitDetail> mDatas;

        public DraweePagerAdapter(List<SuitDetail> uris) {
            mDatas = uris;
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            View view = mLayoutInflater.inflate(R.layout.layout_banner_imageview, null);
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.ivBanner);
            // Keeps each image at the same ratio as the pager root.
            simpleDraweeView.setAspectRatio(WIDTH_HEIGHT_RATE);
            Uri uri = ImageUrlUtils.getUri(mDatas.get(position).getSpace_img(), ImageUrlUtils.ImageType.GOODDETAIL);
            simpleDraweeView.setImageURI(uri);
            try {
                // Both -1 values are MATCH_PARENT, so the page fills the pager; an add failure is
                // printed and the detached view is still returned.
                viewGroup.addView(view, -1, -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }
}
