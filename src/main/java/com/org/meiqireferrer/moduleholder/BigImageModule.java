/*
 * Builds a full-screen, swipeable image pager for either a suit or a goods item, with one extra
 * final page that holds the similar-recommendation module's view. updateDatas builds one view per
 * image, appends that recommendation view, installs a new DraweePagerAdapter, binds the circle
 * indicator and selects the start page. Each page change reruns setImageInfos, which refreshes the
 * price or title text and shows the overlay controls on image pages but hides them on the final
 * page. The isGoods flag chosen at construction decides which host activity the casts expect and
 * whether the cart or the collect button is shown.
 */
package com.org.meiqireferrer.moduleholder;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.activity.CartActivity;
import com.org.meiqireferrer.activity.goods.GoodsDetailMainActivity;
import com.org.meiqireferrer.activity.suit.SuitDetailActivity;
import com.org.meiqireferrer.bean.Goods;
import com.org.meiqireferrer.bean.GoodsImage;
import com.org.meiqireferrer.model.SuitDetail;
import com.org.meiqireferrer.ui.BaseActivity;
import com.org.meiqireferrer.utils.ImageUrlUtils;
import com.org.meiqireferrer.view.CartCountImageView;
import com.zenvetia.commons.Callback;
import com.zenvetia.widget.CirclePageIndicatorCutOne;

import java.util.ArrayList;
import java.util.List;

import me.relex.photodraweeview.MultiTouchViewPager;
import me.relex.photodraweeview.PhotoDraweeView;
import me.relex.photodraweeview.PictureTagLayout;
import me.relex.photodraweeview.TagInfo;

public class BigImageModule extends BaseModuleHolder {

    @ViewInject(R.id.indicator)
    private CirclePageIndicatorCutOne mIndicator;
    @ViewInject(R.id.view_pager)
    private MultiTouchViewPager mViewpager;
    /**
     * Recreated on every updateDatas call and null until the first one, so isCanShowDetail and
     * isLastBigImage must not run before data is loaded.
     */
    private DraweePagerAdapter mAdapter;

    @ViewInject(R.id.tvImageInfo)
    private TextView mTvImageInfo;
    @ViewInject(R.id.tvOldPrice)
    private TextView mTvOldPrice;

    @ViewInject(R.id.ivTitleBack)
    private ImageView mIvTitleBack;
    @ViewInject(R.id.ivTitleCollect)
    private ImageButton mIvTitleCollect;
    @ViewInject(R.id.ivBottomInfo)
    private ImageButton mIvBottomInfo;
    @ViewInject(R.id.cciCart)
    private CartCountImageView cciCart;

    @ViewInject(R.id.layoutTopTitle)
    private View layoutTopTitle;

    /**
     * Created in the constructor; its root view is appended as the last pager page, after all
     * images.
     */
    private SimilarRecommendModule mSimilarRecommendModule;

    /**
     * Fixed at construction: true for goods, false for suits. It decides which activity mContext
     * is cast to and which title button shows.
     */
    private boolean isGoods = false;

    /**
     * True on every page except the final recommendation page. With 3 images the count is 4, so
     * pages 0 to 2 return true and page 3 returns false.
     */
    public boolean isCanShowDetail() {
        return mViewpager.getCurrentItem() != mAdapter.getCount() - 1;
    }

    /**
     * True only on the last image, the page just before the recommendation page; with 3 images
     * that is page 2 (count 4 minus 2).
     */
    public boolean isLastBigImage() {
        return mViewpager.getCurrentItem() == mAdapter.getCount() - 2;
    }

    public void removeCartImageView() {
        if (cciCart != null) {
            cciCart.removeObserver();
        }
    }

    public BigImageModule(BaseActivity act, boolean isGoods) {
        super(act);
        this.isGoods = isGoods;
        // The recommendation module is built before any data arrives, and its grid columns are set
        // at once from the current orientation.
        mSimilarRecommendModule = new SimilarRecommendModule(act, isGoods);
        mSimilarRecommendModule.updataConfigChanged(isPortrait());
        // Goods show the cart counter and hide the collect button; suits do the reverse. The
        // injected views are used right after super(act), so they must already be bound by then.
        if (isGoods) {
            cciCart.setVisibility(View.VISIBLE);
            mIvTitleCollect.setVisibility(View.GONE);
            cciCart.setTargetView();
        } else {
            mIvTitleCollect.setImageResource(R.drawable.pic_collect);
            mIvTitleCollect.setVisibility(View.VISIBLE);
            cciCart.setVisibility(View.GONE);
        }
        // Dot radius is 4 dp converted to pixels: at density 2.0 this is 8 px.
        float density = mContext.getResources().getDisplayMetrics().density;
        mIndicator.setRadius(4 * density);
        // The page colour has a zero alpha byte, so unselected dots have a transparent fill and
        // show only the grey stroke, while the selected dot is opaque white.
        mIndicator.setPageColor(0xFFFFFF);
        mIndicator.setFillColor(0xFFFFFFFF);
        mIndicator.setStrokeColor(0xFF9E9896);
        mIndicator.setStrokeWidth(3);
        mIndicator.setPadding(20, 20, 20, 20);
        mIndicator.setCentered(true);
        mIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_big_image;
    }

    @Override
    protected void initViews() {

        // Makes the root fill its parent and allows swiping; any failure is printed and setup
        // continues.
        try {
            resetRootViewHeight();
            mViewpager.setCanScroll(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with the swipe direction. On the last image a right-direction scroll hides the
     * overlay before the recommendation page is reached; on the recommendation page a
     * left-direction scroll shows it again. Any other page or direction leaves visibility alone.
     */
    public void controlViews(boolean isScrollToRight) {
        if (isLastBigImage()) {
            if (isScrollToRight) {
                showBigImageViews(View.GONE);
            }
        } else {
            if (!isCanShowDetail() && isScrollToRight == false) {
                showBigImageViews(View.VISIBLE);
            }
        }
    }

    /**
     * Applies one visibility to every overlay control, then settles the two title buttons by
     * isGoods. The collect button is set twice and the second call decides: for goods it stays
     * GONE and the cart follows visibility, and for suits the cart stays GONE.
     */
    private void showBigImageViews(int visibility) {
        layoutTopTitle.setVisibility(visibility);
        mIndicator.setVisibility(visibility);
        mIvTitleBack.setVisibility(visibility);
        mIvTitleCollect.setVisibility(visibility);
        mTvOldPrice.setVisibility(visibility);
        mTvImageInfo.setVisibility(visibility);
        mIvBottomInfo.setVisibility(visibility);
        if (isGoods) {// 商品
            cciCart.setVisibility(visibility);
            mIvTitleCollect.setVisibility(View.GONE);
        } else {
            mIvTitleCollect.setVisibility(visibility);
            cciCart.setVisibility(View.GONE);
        }
    }

    private void resetRootViewHeight() {
        android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mRootView.setLayoutParams(lp);
    }

    /**
     * The old-price line is set INVISIBLE so it keeps its space. A null suit leaves the previous
     * title text in place, which is what happens on the recommendation page.
     */
    private void setItemDatas(SuitDetail suitDetail) {
        mTvOldPrice.setVisibility(View.INVISIBLE);
        if (suitDetail != null) {
            mTvImageInfo.setText(suitDetail.getTitle_name());
        }
    }

    private void setItemDatas(Goods goods) {
        if (goods != null) {
            // Both prices get the yuan sign prefix. setFlags replaces the paint's flags, leaving
            // only strike-through plus anti-aliasing.
            mTvImageInfo.setText("￥" + goods.getPrice());
            mTvOldPrice.setText("￥" + goods.getOriginalPrice());// 原价
            mTvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }

    /**
     * Rebuilds the pager for a suit list. The adapter must be set before the indicator is bound
     * and the page selected. setImageInfos runs once here for the start page, and the listener
     * handles later pages. Any exception, such as a null list reaching getViews, is printed and
     * the remaining steps are skipped.
     */
    public void updateDatas(final List<SuitDetail> uris, final int position) {
        try {
            mAdapter = new DraweePagerAdapter(getViews(uris));
            mViewpager.setAdapter(mAdapter);
            mIndicator.setViewPager(mViewpager);
            mViewpager.setCurrentItem(position);
            setImageInfos(uris, position);
            // The listener is registered on the indicator, not the pager, and the captured uris
            // list is reused for every later page.
            mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    setImageInfos(uris, position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sequence as the suit version, driven by the goods' image list; a null goods fails
     * inside getViews and is caught here.
     */
    public void updateDatas(final Goods goods, final int position) {
        try {
            mAdapter = new DraweePagerAdapter(getViews(goods));
            mViewpager.setAdapter(mAdapter);
            mIndicator.setViewPager(mViewpager);
            mViewpager.setCurrentItem(position);

            setImageInfos(goods, position);

            mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    setImageInfos(goods, position);

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the suit for index only when it is in range. The recommendation page has an index
     * equal to the list size, so it yields null. Overlay visibility comes from the pager's current
     * item, not from index.
     */
    private void setImageInfos(List<SuitDetail> uris, int index) {
        SuitDetail suitDetail = null;
        if (uris != null && index < uris.size()) {
            suitDetail = uris.get(index);
        }
        setItemDatas(suitDetail);
        // 最后一张不显示
        if (isCanShowDetail()) {
            showBigImageViews(View.VISIBLE);
        } else {
            showBigImageViews(View.GONE);
        }
    }

    /**
     * The goods text is the same for every page, so only the visibility decision changes between
     * pages.
     */
    private void setImageInfos(Goods goods, int index) {
        GoodsImage image = null;
        if (goods != null && goods.getImages() != null && index < goods.getImages().size()) {
            image = goods.getImages().get(index);
        }
        setItemDatas(goods);
        // 最后一张不显示
        if (isCanShowDetail()) {
            showBigImageViews(View.VISIBLE);
        } else {
            showBigImageViews(View.GONE);
        }
    }

    public SimilarRecommendModule getSimilarRecommendModule() {
        return mSimilarRecommendModule;
    }

    /**
     * Shared by every tag. The tag passes its link, which getTags fills from the goods id, and a
     * goods detail screen opens with it under the goodsId extra.
     */
    private Callback<String> mOnclickCallback = new Callback<String>() {
        @Override
        public void onSuccess(String param) {
            Intent i = new Intent(mContext, GoodsDetailMainActivity.class);
            i.putExtra("goodsId", param);
            mContext.startActivity(i);
        }
    };

    /**
     * Adds one tagged image view per suit, in list order, then the recommendation view. An empty
     * list gives a pager that holds only that last page.
     */
    private List<View> getViews(List<SuitDetail> mDatas) {
        List<View> result = new ArrayList<View>();
        for (SuitDetail suitDetail : mDatas) {
            result.add(getBigImageWithTag(suitDetail));
        }
        result.add(mSimilarRecommendModule.getRootView());
        return result;
    }

    /**
     * Adds one zoomable view per goods image, then the recommendation view, so the page count is
     * the image count plus one.
     */
    private List<View> getViews(Goods goods) {
        List<View> result = new ArrayList<View>();
        for (GoodsImage img : goods.getImages()) {
            result.add(getBigImage(img));
        }
        result.add(mSimilarRecommendModule.getRootView());
        return result;
    }

    /**
     * Copies each suit tag's goods id and x/y coordinates into a TagInfo and attaches the shared
     * click callback. Setting the callback after add still applies, because the list holds the
     * same object.
     */
    private List<TagInfo> getTags(SuitDetail suitDetail) {
        List<TagInfo> result = new ArrayList<TagInfo>();
        for (SuitDetail.SuitDetailTag sTag : suitDetail.getTags()) {
            TagInfo info = new TagInfo();
            info.setLink(sTag.getGoods_id());
            info.setLocX(sTag.getX_coordinate());
            info.setLocY(sTag.getY_coordinate());
            result.add(info);
            info.setOnclickCallback(mOnclickCallback);
        }
        return result;
    }

    /**
     * Builds a tagged, zoomable suit image. mContext must be a SuitDetailActivity or the cast
     * throws. The image stays hidden while it loads and is revealed 800 ms later by a Handler on
     * the calling thread's looper. The fit scale is applied once Fresco reports the final image.
     */
    private View getBigImageWithTag(SuitDetail suitDetail) {
        final PictureTagLayout view = new PictureTagLayout(mContext);
        view.setTags(getTags(suitDetail));
        final PhotoDraweeView photoDraweeView = view.getPhotoDraweeView();
        photoDraweeView.getmAttacher().setOnFlipGestureListener((SuitDetailActivity) mContext);

        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
        Uri uri = ImageUrlUtils.getUri(suitDetail.getSpace_img(), ImageUrlUtils.ImageType.GOODDETAIL);
        photoDraweeView.setVisibility(View.INVISIBLE);

        controller.setUri(uri);
        // Passing the view's current controller lets Fresco reuse it instead of allocating a new
        // one.
        controller.setOldController(photoDraweeView.getController());
        controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                if (imageInfo != null) {
                    photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());

                    DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                    int screenHeight = dm.heightPixels;
                    int screenWidth = dm.widthPixels;

                    // Portrait scale is (w * screenH) / (h * screenW): a 1000 x 1500 image on a
                    // 1080 x 1920 screen gives 1920000 / 1620000, about 1.19. Landscape scale is
                    // screenW * (h / screenH) / w: the same image on 1920 x 1080 gives 1920 *
                    // 1.389 / 1000, about 2.67. The result becomes both the fixed scale and the
                    // current scale, centred on the middle of the screen.
                    float scale = 1;
                    if (isPortrait()) {
                        scale = (float) (imageInfo.getWidth() * screenHeight * 1. / (imageInfo.getHeight() * screenWidth));
                    } else {
                        float wScale = (float) (imageInfo.getWidth() / 1. / screenWidth);
                        float hScale = (float) (imageInfo.getHeight() / 1. / screenHeight);
                        scale = screenWidth * hScale / imageInfo.getWidth();
                    }
                    photoDraweeView.getmAttacher().setmFixedScale(scale);
                    photoDraweeView.getmAttacher().setScale(scale, screenWidth / 2, screenHeight / 2, true);
                }
            }
        });

        photoDraweeView.setController(controller.build());
        // 延迟 800ms 后显示
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                photoDraweeView.setVisibility(View.VISIBLE);
            }
        }, 800);
        return view;
    }

    /**
     * Untagged variant of the suit image. It is inflated from layout_bigimage_show with no parent,
     * so the adapter's MATCH_PARENT size applies, and it is shown at once without the delayed
     * reveal.
     */
    private View getBigImage(SuitDetail suitDetail) {
        View view = mInflater.inflate(R.layout.layout_bigimage_show, null);
        final PhotoDraweeView photoDraweeView = (PhotoDraweeView) view.findViewById(R.id.sdvBigImage);
        photoDraweeView.getmAttacher().setOnFlipGestureListener((SuitDetailActivity) mContext);

        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
        Uri uri = ImageUrlUtils.getUri(suitDetail.getSpace_img(), ImageUrlUtils.ImageType.GOODDETAIL);

        controller.setUri(uri);
        controller.setOldController(photoDraweeView.getController());
        controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                if (imageInfo != null) {
                    photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());

                    DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                    int screenHeight = dm.heightPixels;
                    int screenWidth = dm.widthPixels;

                    // Same fit-scale rule as in getBigImageWithTag.
                    float scale = 1;
                    if (isPortrait()) {
                        scale = (float) (imageInfo.getWidth() * screenHeight * 1. / (imageInfo.getHeight() * screenWidth));
                    } else {
                        float wScale = (float) (imageInfo.getWidth() / 1. / screenWidth);
                        float hScale = (float) (imageInfo.getHeight() / 1. / screenHeight);
                        scale = screenWidth * hScale / imageInfo.getWidth();
                    }
                    photoDraweeView.getmAttacher().setmFixedScale(scale);
                    photoDraweeView.getmAttacher().setScale(scale, screenWidth / 2, screenHeight / 2, true);
                }
            }
        });

        photoDraweeView.setController(controller.build());
        return view;
    }

    /**
     * Goods image page: a bare PhotoDraweeView whose flip gestures go to the host, which must be a
     * GoodsDetailMainActivity.
     */
    private View getBigImage(GoodsImage goodsImage) {
        final PhotoDraweeView mPhotoDraweeView = new PhotoDraweeView(getContext());
        mPhotoDraweeView.getmAttacher().setOnFlipGestureListener((GoodsDetailMainActivity) mContext);

        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
        Uri uri = ImageUrlUtils.getUri(goodsImage.getImageURL(), ImageUrlUtils.ImageType.GOODDETAIL);

        controller.setUri(uri);
        controller.setOldController(mPhotoDraweeView.getController());
        controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                if (imageInfo != null) {
                    mPhotoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());

                    DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                    int screenHeight = dm.heightPixels;
                    int screenWidth = dm.widthPixels;

                    // Same fit-scale rule as for suit images.
                    float scale = 1;
                    if (isPortrait()) {
                        scale = (float) (imageInfo.getWidth() * screenHeight * 1. / (imageInfo.getHeight() * screenWidth));
                    } else {
                        float wScale = (float) (imageInfo.getWidth() / 1. / screenWidth);
                        float hScale = (float) (imageInfo.getHeight() / 1. / screenHeight);
                        scale = screenWidth * hScale / imageInfo.getWidth();
                    }
                    mPhotoDraweeView.getmAttacher().setmFixedScale(scale);
                    mPhotoDraweeView.getmAttacher().setScale(scale, screenWidth / 2, screenHeight / 2, true);
                }
            }
        });

        mPhotoDraweeView.setController(controller.build());
        return mPhotoDraweeView;
    }

    /**
     * Serves a fixed list of prebuilt views, and each page object is the view itself, which is why
     * isViewFromObject compares identity.
     */
    public class DraweePagerAdapter extends PagerAdapter {

        private List<View> mDatas;

        public DraweePagerAdapter(List<View> mDatas) {
            this.setmDatas(mDatas);
        }

        /**
         * A null list becomes an empty one, so getCount never throws.
         */
        public void setmDatas(List<View> mDatas) {
            if (mDatas == null) {
                this.mDatas = new ArrayList<View>();
            } else {
                this.mDatas = mDatas;
            }
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Removes the view from the pager but keeps it in mDatas, so instantiateItem can add the
         * same instance again later.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            View view = mDatas.get(position);
            // Adding a view that still has a parent throws IllegalStateException; it is caught and
            // printed, and the view is returned anyway.
            try {
                viewGroup.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Only the recommendation grid reacts to orientation here; the scales of images already loaded
     * are not recomputed.
     */
    public void updataConfigChanged(boolean isPortrait) {
        mSimilarRecommendModule.updataConfigChanged(isPortrait);
    }

    @OnClick(R.id.ivTitleBack)
    public void onClickBack(View v) {
        mContext.finish();
    }

    /**
     * Opens the host's detail page by casting mContext according to isGoods, so the host type must
     * match the flag.
     */
    @OnClick(R.id.ivBottomInfo)
    public void onClickBottomInfo(View v) {
        if (isGoods) {
            ((GoodsDetailMainActivity) mContext).showDetailPage();
        } else {
            ((SuitDetailActivity) mContext).showDetailPage();
        }
    }

    /**
     * Only shows a short toast; a duration of 0 is Toast.LENGTH_SHORT.
     */
    @OnClick(R.id.ivTitleCollect)
    public void onClickTitleMenu(View v) {
        Toast.makeText(mContext, "收藏", 0).show();
    }

    @OnClick(R.id.cciCart)
    public void onClickCart(View v) {
        mContext.gotoActivity(CartActivity.class);
    }

    /**
     * Zero-based pager index; the recommendation page counts as the last index.
     */
    public int getCurrentPostion() {
        return mViewpager.getCurrentItem();
    }

    /**
     * Reads the current configuration on each call; any orientation other than portrait, including
     * undefined, returns false.
     */
    private boolean isPortrait() {
        Configuration mConfiguration = mContext.getResources().getConfiguration(); // 获取设置的配置信息
        int ori = mConfiguration.orientation; // 获取屏幕方向
        return ori == Configuration.ORIENTATION_PORTRAIT;
    }
}
